/*
 * Lists the users the current user has invited, page by page, together with invitation and reward
 * counters, and offers a share button. loadData fetches one page of 20; page 1 replaces the
 * adapter's list and later pages append. Both pull-to-refresh and load-more are routed into
 * loadData. mExtPage keeps the last page received and decides whether load-more is enabled and
 * which page comes next. A separate global-parameters request fills one more counter once at
 * start.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.adapter.ProfileInviteAdapter;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.bean.ExtPage1;
import com.obsavio.brisavan.ui.bean.InviteEntity1;
import com.obsavio.brisavan.ui.bean.NumBean;
import com.obsavio.brisavan.ui.ext.LineDividerItemDecoration;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.PermissionCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.SharePopupWindow;
import unnamed.ToastUtils;

public class ProfileInviteActivity extends ExtActivity {

  protected RelativeLayout emptyLayout;
  private SmartRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  ProfileInviteAdapter mAdapter;

  TextView yaoqingnum;
  TextView jiangli;
  TextView jihui;
  // 分页对象
  private ExtPage mExtPage;

  /**
   * current is the one-based page number; 1 means a refresh.
   */
  private void loadData(int current) {
    Map<String, Object> params = new HashMap<>();
    params.put("pageNum", current);
    params.put("pageSize", 20);
    AppContext.http().getMyInvite1(AppContext.http().createBody(params), AppContext.user().getToken()).subscribe(new Consumer<ExtResult<ExtPage1<InviteEntity1>>>() {

      @Override
      public void accept(ExtResult<ExtPage1<InviteEntity1>> result) throws Exception {
        if (result.getC() == ExtResult.SUCCESS) {
          mExtPage = result.getR().getUserList();
          yaoqingnum.setText("已邀请" + result.getR().getUserList().getTotalCount() + "人");
          jiangli.setText("已奖励" + result.getR().getShareRewardCount() + "次抽奖");
          // current == 1 clears the list first, so a refresh replaces rows instead of duplicating
          // them.
          mAdapter.updateList(mExtPage.getDataList(), current == 1);
        } else {
          ToastUtils.showLongSafe(result.getD());
        }
        // Runs on success and on a server error code alike, so the spinner of whichever gesture
        // started the request stops.
        resetSmartRefreshLayout(current == 1);
        if (mExtPage != null) {
          // Load-more stays on only while pages remain: page 2 of 3 enables it, page 3 of 3
          // disables it.
          refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
        }
        // The empty view follows the adapter count, so if a later load fails, the rows already
        // shown stay visible.
        checkEmpty(mAdapter.getItemCount() == 0);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        // On a request error only the indicator is stopped; list, counters and load-more state
        // keep their previous values.
        resetSmartRefreshLayout(current == 1);
        throwable.printStackTrace();
      }
    });
  }

  /**
   * The refresh layout tracks the two gestures separately, so the matching finish call must be
   * made.
   */
  private void resetSmartRefreshLayout(boolean isRefresh) {
    if (isRefresh) {
      refreshLayout.finishRefresh();
    } else {
      refreshLayout.finishLoadMore();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_profile_invite;
  }

  public static void toActivity(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, ProfileInviteActivity.class);
    context.startActivity(intent);
  }


  protected void checkEmpty(boolean isEmpty) {
    if (emptyLayout != null) {
      emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    refreshLayout = findView(R.id.refreshLayout);
    yaoqingnum = findView(R.id.yaoqingnum);
    jiangli = findView(R.id.jiangli);
    jihui = findView(R.id.jihui);
    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(1);
      }

      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Reached only after a successful page has enabled load-more, so mExtPage is set by then.
        loadData(mExtPage.getPageNum() + 1);
      }
    });
    findView(R.id.reurnSetting).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    findView(R.id.shareApp).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String[] perm = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
          android.Manifest.permission.READ_EXTERNAL_STORAGE};
        // Sharing waits for both storage permissions; if they are denied the tap does nothing.
        requestRuntimePermisssions(perm, new PermissionCallback() {
          @Override
          public void onGranted() {
            SharePopupWindow sharePopupWindow = new SharePopupWindow(ProfileInviteActivity.this);
            sharePopupWindow.showPopupWindow();
          }

          @Override
          public void onDenied(List<String> deniedPermissions) {
          }
        });
      }
    });
    emptyLayout = findView(R.id.emptyLayout);
    // Kept off until loadData learns that a further page exists.
    refreshLayout.setEnableLoadMore(false);
    refreshLayout.setEnableRefresh(true);
    //配置recyclerview
    recyclerView = findView(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    //分割线
    LineDividerItemDecoration divider = new LineDividerItemDecoration(10);
    recyclerView.addItemDecoration(divider);
    mAdapter = new ProfileInviteAdapter(mContext);
    recyclerView.setAdapter(mAdapter);

    AppContext.http().globalParams(AppContext.user().getToken()).subscribe(new Consumer<ExtResult<List<NumBean>>>() {
      @Override
      public void accept(ExtResult<List<NumBean>> result) throws Exception {
        if (result.getC() == ExtResult.SUCCESS) {
          // The size check keeps get(11) in range; with 11 or fewer entries the text is left
          // unchanged.
          if (result.getR().size()>11){
            jihui.setText("拼团机会"+result.getR().get(11).getValue()+"次");
          }
        }
      }
    },new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
      }
    });

    // Loads page 1 only after the views and adapter exist, since the callback uses them.
    loadData(1);
  }

}
