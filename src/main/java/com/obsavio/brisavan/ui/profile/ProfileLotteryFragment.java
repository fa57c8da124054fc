/*
 * Shows a paged list of the user's lottery entries, fetched 20 at a time and filtered by the state
 * passed through newInstance. onCreate reads that state from the arguments, and initView builds
 * the list and the pull-to-refresh layout. initData and onResume each request page 1; pulling down
 * reloads page 1, and load-more asks for the page after the last one received. Each response
 * replaces or extends the adapter list, stops the matching animation, and enables load-more only
 * while pages remain.
 */
package com.obsavio.brisavan.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.brisavan.data.LotteryAndBrisavanStateEnum;
import com.brisavan.data.model.LotteryMineEntity;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.AppContext;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.ToastUtils;

public class ProfileLotteryFragment
		extends ExtFragment
{
	RecyclerView                  recyclerView;
	private ProfileLotteryAdapter mAdapter;
	private SmartRefreshLayout    refreshLayout;
	/**
	 * Page metadata from the last successful response. onLoadMore reads its page number, so
	 * load-more has to stay disabled until a response has set it.
	 */
	private ExtPage<LotteryMineEntity> mExtPage;
	/**
	 * State filter taken from the arguments; a value of zero or less sends no state field in the
	 * request.
	 */
	private int                            mState;

	/**
	 * Page 1 counts as a refresh: the adapter list is replaced and the refresh animation is
	 * stopped. Any other page is appended, and the load-more animation is stopped.
	 */
	private void loadPage(final int pageNum)
	{
		Map<String, Object> maps = new HashMap<>();
		maps.put("pageSize", 20);
		maps.put("pageNum", pageNum);
		if (mState > 0) {
			maps.put("state", mState);
		}

		AppContext.http()
				.getLottListByUserId(AppContext.http().createBody(maps), AppContext.user().getToken())
		          .subscribe(new Consumer<ExtResult<ExtPage<LotteryMineEntity>>>()
		          {
			          @Override
			          public void accept(ExtResult<ExtPage<LotteryMineEntity>> result)
					          throws Exception
			          {
				          // On a failure code the previous mExtPage is kept and the server's
				          // message is shown as a toast.
				          if (result.getC() == ExtResult.SUCCESS) {
					          mExtPage = result.getR();
					          mAdapter.updateList(result.getR()
					                                    .getDataList(), pageNum == 1);
				          }
				          else {
					          ToastUtils.showLongSafe(result.getD());
				          }

				          resetSmartRefreshLayout(pageNum == 1);

				          if (mExtPage != null) {
					          // For example, page 2 of 3 keeps load-more enabled, while page 3 of
					          // 3 turns it off.
					          refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
				          }

				          // Checked after the adapter update, so an empty first page shows the
				          // empty layout.
				          checkEmpty(mAdapter.getItemCount() == 0);
			          }
		          }, new Consumer<Throwable>()
		          {
			          @Override
			          public void accept(Throwable throwable)
					          throws Exception
			          {
				          // Only the animation is stopped, so the list and the paging state stay
				          // as they were.
				          resetSmartRefreshLayout(pageNum == 1);
				          showToast(throwable);
				          throwable.printStackTrace();
			          }
		          });
	}

	/**
	 * Stores the enum's value under "type", which onCreate reads back into mState.
	 */
	public static ProfileLotteryFragment newInstance(LotteryAndBrisavanStateEnum type)
	{
		Bundle b = new Bundle();
		b.putInt("type",
		         type.getValue());
		ProfileLotteryFragment fragment = new ProfileLotteryFragment();
		fragment.setArguments(b);
		return fragment;
	}

	private void resetSmartRefreshLayout(boolean isRefresh)
	{
		if (isRefresh) {
			refreshLayout.finishRefresh();
		}
		else {
			refreshLayout.finishLoadMore();
		}
	}

	@Override
	protected void initData()
	{
		super.initData();
		loadPage(1);
	}

	@Override
	protected void initView(View view)
	{
		recyclerView = F(view, R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mAdapter = new ProfileLotteryAdapter(mContext);
		recyclerView.setAdapter(mAdapter);
		refreshLayout = F(view, R.id.refreshLayout);
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener()
		{
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout)
			{
				loadPage(mExtPage.getPageNum() + 1);
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout)
			{
				loadPage(1);
			}
		});
		// Starts disabled because mExtPage is null until the first response arrives.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setEnableRefresh(true);
		emptyLayout = F(view, R.id.emptyLayout);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		Bundle b = getArguments();
		// Read before super.onCreate. The arguments are assumed present, so instances have to come
		// from newInstance.
		mState = b.getInt("type");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads page 1 each time the fragment resumes, in addition to the request made by
		// initData.
		loadPage(1);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.profile_order_fragment;
	}
}
