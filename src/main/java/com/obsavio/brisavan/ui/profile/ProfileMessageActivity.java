/*
 * Shows the user's messages in a list with pull-to-refresh. onCreate builds the views and requests
 * the messages once. Pulling down and the load-more gesture both call loadData(1), and the request
 * carries only the user token, so each response replaces the whole list. The request is subscribed
 * on the IO scheduler and its results arrive on the main thread. Either outcome stops both
 * animations, and a failure code shows the server's message instead of changing the list.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.MessageInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import unnamed.AppLogger;
import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class ProfileMessageActivity
		extends ExtActivity
{
	RecyclerView          mMessageRecyclerView;
	MessageAdapter        mAdapter;
	SmartRefreshLayout mRefreshLayout;

	private void initView()
	{
		((TextView) F(R.id.title)).setText(R.string.profile_message);
		F(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		F(R.id.ivRight).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});

		mRefreshLayout = F(R.id.smartRefreshLayout);
		mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener()
		{
			// Load-more runs the same request as refresh, so the full list is fetched again and
			// replaces the current one.
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout)
			{
				loadData(1);
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout)
			{
				loadData(1);
			}
		});
		mMessageRecyclerView = F(R.id.recyclerView);
		mMessageRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

		mAdapter = new MessageAdapter();
		mMessageRecyclerView.setAdapter(mAdapter);
	}

	public static void toActivity(Context ctx)
	{
		Intent gotoActivity = new Intent();
		gotoActivity.setClass(ctx,
		                      ProfileMessageActivity.class);
		ctx.startActivity(gotoActivity);
	}

	/**
	 * The request sends only the user token and no paging fields; the response is the complete
	 * message list.
	 */
	void loadData(final int pageNum)
	{
		AppContext.http()
				.myMessages(AppContext.user()
				                      .getToken())
		          .subscribeOn(Schedulers.io())
		          .observeOn(AndroidSchedulers.mainThread())
		          .compose(RxTransformers.exceptionTransformer())
		          .subscribe(new Consumer<ExtResult<List<MessageInfo>>>()
		          {
			          @Override
			          public void accept(ExtResult<List<MessageInfo>> result)
					          throws Exception
			          {
				          AppLogger.d(result);
				          // Both animations are stopped because either gesture can have started
				          // this request.
				          mRefreshLayout.finishRefresh();
				          mRefreshLayout.finishLoadMore();
				          if (result.getC() == ExtResult.SUCCESS) {
					          mAdapter.updateList(result.getR());
				          }
				          else {
					          // On a failure code the current list is left as it was.
					          showToast(result.getD());
				          }
			          }
		          }, new Consumer<Throwable>()
		          {
			          @Override
			          public void accept(Throwable throwable)
					          throws Exception
			          {
				          // On error the animations are stopped the same way, so neither gesture
				          // stays spinning.
				          mRefreshLayout.finishRefresh();
				          mRefreshLayout.finishLoadMore();
				          showToast(throwable);
				          throwable.printStackTrace();
			          }
		          });
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		loadData(1);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_finance_profile_message;
	}

	/**
	 * An inner adapter that keeps a reference to the list passed to updateList rather than a copy
	 * of it.
	 */
	public class MessageAdapter
			extends RecyclerView.Adapter<MessageAdapter.MessageHolder>
	{
		List<MessageInfo> messages;

		@Override
		public int getItemCount()
		{
			// Before the first successful response the list is null, so no rows exist and
			// onBindViewHolder is never called.
			if (messages == null) {
				return 0;
			}
			else {
				return messages.size();
			}
		}

		public synchronized void updateList(List<MessageInfo> newMessages)
		{
			// Swaps in the new list reference and redraws every row with a full data-set
			// notification.
			messages = newMessages;
			notifyDataSetChanged();
		}

		@Override
		public void onBindViewHolder(@NonNull final MessageHolder holder, int position)
		{
			MessageInfo message = messages.get(position);
			holder.setTitle(message.getTitle());
			holder.setContent(message.getRemark());
			// The separator is hidden on the last row only; INVISIBLE keeps its space in the
			// layout. With 3 messages, rows 0 and 1 show it and row 2 hides it.
			holder.visibleSplit(position == messages.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		}

		@NonNull
		@Override
		public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			View v = layoutInflater.inflate(R.layout.item_finance_profile_message,
			                                parent,
			                                false);
			return new MessageHolder(v);
		}

		/**
		 * Looks up the row's views once per holder so that binding only sets their text and
		 * visibility.
		 */
		public class MessageHolder
				extends RecyclerView.ViewHolder
		{
			TextView titleView;
			TextView timeView;
			TextView contentView;
			View     splitView;

			public MessageHolder(@NonNull View itemView)
			{
				super(itemView);
				titleView = itemView.findViewById(R.id.title);
				timeView = itemView.findViewById(R.id.tv_time);
				contentView = itemView.findViewById(R.id.message);
				splitView = itemView.findViewById(R.id.split);
			}

			public void setContent(String content)
			{
				contentView.setText(content);
			}

			public void setTime(String time)
			{
				timeView.setText(time);
			}

			public void setTitle(String title)
			{
				titleView.setText(title);
			}

			/**
			 * Takes a View visibility constant such as VISIBLE or INVISIBLE.
			 */
			public void visibleSplit(int visible)
			{
				this.splitView.setVisibility(visible);
			}
		}
	}
}
