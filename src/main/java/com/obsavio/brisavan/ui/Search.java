/*
 * Shows the user's search history as tappable tags and starts a product search either from the
 * text box or from a tag. onCreate binds the views and wires the back, search and delete buttons.
 * It then builds the adapter over searchlist and calls getSearchList, whose reply refills that
 * list and shows or hides the empty layout. A typed search is first recorded with insertUserSearch
 * and opens SearchList only after the server answers with a success code. A tapped tag opens
 * SearchList directly. Both routes to SearchList also finish this screen.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.ui.adapter.SearchAdapter;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.bean.SearchBean;
import com.obsavio.brisavan.ui.widget.flowlayout.FlowLayoutManager;
import com.obsavio.brisavan.ui.widget.flowlayout.SpaceItemDecoration;
import com.obsavio.brisavan.R;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

public class Search extends ExtActivity{

    RecyclerView lishiNestedRecyclerView;
    EditText text;
    SearchAdapter searchAdapter;
    private LinearLayout emptyLayout;
    /**
     * Items handed to SearchAdapter; getSearchList and the delete button change it, then call
     * notifyDataSetChanged.
     */
    List<SearchBean> searchlist =new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * 没有数据时的布局展示控制
     * @param empty
     */
    private void checkEmpty(boolean empty) {
        // Skipped while emptyLayout is null, e.g. if this runs before onCreate binds it.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    private void getSearchList(){
        // Fetches the history with the user's token. searchAdapter must already exist when the
        // reply arrives, which is why onCreate calls this last.
        AppContext.http().getSearchList(AppContext.user().getToken()).subscribe(new Consumer<ExtResult<List<SearchBean>>>() {
            @Override
            public void accept(ExtResult<List<SearchBean>> extResult) throws Exception {
                // On success the list is replaced wholesale, and a null result leaves it empty. A
                // reply of three names gives three tags and hides the empty layout, while null or
                // an empty list shows it.
                if (extResult.getC() == ExtResult.SUCCESS){
                        searchlist.clear();
                        if (extResult.getR()!=null)
                            searchlist.addAll(extResult.getR());
                        searchAdapter.notifyDataSetChanged();
                    if (extResult.getR()==null|| extResult.getR().size()==0){
                        checkEmpty(true);
                    }else {
                        checkEmpty(false);
                    }
                }else {
                    // A non-success code shows the empty layout but keeps whatever the list held
                    // before.
                    checkEmpty(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request is shown like an empty history, and the list is left untouched.
                checkEmpty(true);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Starts the screen with no extras; onCreate loads the history itself.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, Search.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lishiNestedRecyclerView = F(R.id.recyclerView);
        text = F(R.id.text);
        emptyLayout = F(R.id.empty_layout);
        F(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // An empty box only gives a toast. Otherwise the term is recorded on the server before any
        // search screen opens.
        F(R.id.ss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(text.getText().toString())){
                    showToast("请输入搜索内容");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("name",text.getText().toString());
                // Only a success code leads on to SearchList, with the box's text read again at
                // that moment. Any other code leaves the screen as it is, and an error shows a
                // toast.
                AppContext.http().insertUserSearch(AppContext.http().createBody(params),AppContext.user().getToken()).subscribe(new Consumer<ExtResult<String>>() {
                    @Override
                    public void accept(ExtResult<String> extResult) throws Exception {
                        if (extResult.getC() == ExtResult.SUCCESS){
                            SearchList.toActivity(mContext,text.getText().toString());
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
            }
        });

        F(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the whole history on the server. The local list and adapter are emptied
                // only after a success code, so a failed delete leaves the tags shown.
                AppContext.http().getDeleteSearchList(AppContext.user().getToken()).subscribe(new Consumer<ExtResult<String>>() {
                    @Override
                    public void accept(ExtResult<String> extResult) throws Exception {
                        if (extResult.getC() == ExtResult.SUCCESS){
                            searchlist.clear();
                            searchAdapter.notifyDataSetChanged();
                            checkEmpty(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
            }
        });
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        //设置item的间隔
        lishiNestedRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 8), DensityUtils.dip2px(this, 12), DensityUtils.dip2px(this, 2)));
        lishiNestedRecyclerView.setLayoutManager(flowLayoutManager);
         // Tapping a history tag skips insertUserSearch and searches for that name directly; only
         // the name argument is used.
         searchAdapter = new SearchAdapter(this, searchlist, new SearchAdapter.NoticeListener() {
            @Override
            public void setNoticeListener(int parentPos, int pos, String name) {
                SearchList.toActivity(mContext,name);
                finish();
            }
        });
        lishiNestedRecyclerView.setAdapter(searchAdapter);

        // Runs last so the adapter and empty layout are in place before the reply is handled.
        getSearchList();
    }

}
