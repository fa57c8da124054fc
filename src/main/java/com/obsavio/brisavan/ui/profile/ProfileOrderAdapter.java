/*
 * Binds the user's orders into list rows. Each row shows the picture, the name, the struck-through
 * market price, the points, a type label, an optional tier badge, a status tag and up to two
 * buttons chosen by order state. updateList resets or extends the order list page by page, and
 * onBindViewHolder reads the order at the given position and branches on its order state and type.
 * Clicks open the order detail, product detail or exchange screens, and receipt confirmation is
 * handed to the OnOrderListener set by the owning screen.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.order.OrderDetailActivity;
import com.obsavio.brisavan.ui.order.OrderExchangeActivity;
import com.obsavio.brisavan.ui.widget.DecimalTextView;
import com.brisavan.data.ActiveTypeEnum;
import com.brisavan.data.LotteryAndBrisavanStateEnum;
import com.brisavan.data.OrderStateEnum;
import com.brisavan.data.model.OrderMineEntity;
import com.brisavan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProfileOrderAdapter
		extends RecyclerView.Adapter<ProfileOrderAdapter.OrderHolder>
{
	private Context          context;
	/**
	 * Created on the first updateList call; while it is null the adapter reports zero items.
	 */
	private List<OrderMineEntity>  orders;
	/**
	 * May be null; the confirm-receipt button then does nothing when tapped.
	 */
	private OnOrderListener listener;

	public ProfileOrderAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getItemCount()
	{
		if (orders == null) {
			return 0;
		}
		else {
			return orders.size();
		}
	}

	public void setOnOrderListener(OnOrderListener listener)
	{
		this.listener = listener;
	}

	/**
	 * A first page clears the list before adding. For example, 20 rows plus a second page of 20
	 * gives 40, and a refresh returning 5 leaves 5. newOrders must not be null, since
	 * ArrayList.addAll throws on null.
	 */
	public synchronized void updateList(List<OrderMineEntity> newOrders, boolean firstPage)
	{
		if (orders == null) {
			orders = new ArrayList<>();
		}
		if (firstPage) {
			orders.clear();
		}
		orders.addAll(newOrders);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull final OrderHolder holder, final int position)
	{
		final OrderMineEntity order = orders.get(position);
		holder.nameView.setText(order.getProductName());
		// Market price label with the currency sign; the holder strikes this text through.
		holder.priceView.setText("市场价：¥ " + order.getProductPrice());
		// The points shown are the sum of pay and balance points; for example, 300 and 200 display
		// as 500.
		holder.pointsView.setDecimalValue((double) (order.getPayPoints() + order.getBalancePoints()));
		holder.typeView.setText(order.getTypeName());
		// Hidden first because rows are recycled. It is shown again only for HANGHE orders that
		// carry a product rule, and each blind level from 1 to 4 picks its own tier label.
		holder.badgeView.setVisibility(View.GONE);
		if (order.getType() == ActiveTypeEnum.HANGHE.getValue()) {
			if (order.getProductRule() != null) {
				holder.badgeView.setVisibility(View.VISIBLE);
				if (1 == order.getProductRule().getBlindLevel()) {
					holder.badgeView.setText("钻石款");
				}
				else if (2 == order.getProductRule().getBlindLevel()) {
					holder.badgeView.setText("铂金款");
				}
				else if (3 == order.getProductRule().getBlindLevel()) {
					holder.badgeView.setText("黄金款");
				}
				else if (4 == order.getProductRule().getBlindLevel()) {
					holder.badgeView.setText("白银款");
				}
			}
		}
		ImageLoader.loadImage(context,
		                      holder.imageView,
		                      order.getPicture());
		// Awaiting payment: the status tag and secondary button are hidden, and the action button
		// leads to the order detail screen.
		if (order.getOrderState() == OrderStateEnum.WAIT_PAYMENT.getValue()) {
			holder.statusView.setVisibility(View.GONE);
			holder.secondaryButton.setVisibility(View.GONE);
			// BRISAVAN orders depend on their lottery state, and other order types always get the
			// pay label.
			if (order.getType() == ActiveTypeEnum.BRISAVAN.getValue()) {
				// For BRISAVAN orders only the WIN state shows the pay label. Both labels open the same
				// order detail screen.
				if (LotteryAndBrisavanStateEnum.WIN.getValue() == order.getState()) {
					holder.actionButton.setText("去付款");
					holder.actionButton.setTextColor(context.getResources()
					                                        .getColor(R.color.white));
					holder.actionButton.setBackgroundDrawable(context.getDrawable(R.drawable.bg_rounded_main));
					holder.actionButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							OrderDetailActivity.toActivity(context,
							                               order.getId());
						}
					});
				}
				else {
					holder.actionButton.setText("查看详情");
					holder.actionButton.setTextColor(context.getResources()
					                                        .getColor(R.color.white));
					holder.actionButton.setBackgroundDrawable(context.getDrawable(R.drawable.bg_rounded_main));
					holder.actionButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							OrderDetailActivity.toActivity(context,
							                               order.getId());
						}
					});
				}
			}
			else {
				holder.actionButton.setText("去付款");
				holder.actionButton.setTextColor(context.getResources()
				                                        .getColor(R.color.white));
				holder.actionButton.setBackgroundDrawable(context.getDrawable(R.drawable.bg_rounded_main));
				holder.actionButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						OrderDetailActivity.toActivity(context,
						                               order.getId());
					}
				});
			}

		}
		else if (order.getOrderState() == OrderStateEnum.WAIT_SHIP.getValue()) {
			// Awaiting shipment: a detail button and a pending-shipment status tag.
			holder.actionButton.setText("查看详情");
			holder.actionButton.setTextColor(context.getResources()
			                                        .getColor(R.color.white));
			holder.actionButton.setBackgroundDrawable(context.getDrawable(R.drawable.bg_rounded_main));
			holder.actionButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					OrderDetailActivity.toActivity(context,
					                               order.getId());
				}
			});
			holder.secondaryButton.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText("待发货");
			holder.statusView.setBackground(context.getDrawable(R.drawable.bg_rounded_main_conner360));
		}
		else if (order.getOrderState() == OrderStateEnum.SHIPPED.getValue()) {
			// Shipped: the confirm-receipt button passes the order and the adapter position
			// captured at bind time to the listener.
			holder.actionButton.setText("确认收货");
			holder.actionButton.setTextColor(context.getResources()
			                                        .getColor(R.color.white));
			holder.actionButton.setBackgroundDrawable(context.getDrawable(R.drawable.bg_rounded_main));
			holder.actionButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null) {
						listener.onConfirm(order,
						                   position);
					}
				}
			});
			// Only PURCHASE orders get the exchange button; other types hide it so that a recycled
			// row does not keep it.
			if (order.getType() == ActiveTypeEnum.PURCHASE.getValue()) {
				holder.secondaryButton.setVisibility(View.VISIBLE);
				holder.secondaryButton.setText("申请换货");
				holder.secondaryButton.setBackgroundDrawable(context.getDrawable(R.drawable.bg_rounded_main_conner360));
				holder.secondaryButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						OrderExchangeActivity.toActivity(context,
						                                 order);
					}
				});
			}
			else {
				holder.secondaryButton.setVisibility(View.GONE);
			}

			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText("已发货");
			holder.statusView.setBackground(context.getDrawable(R.drawable.bg_rounded_main_conner360));
		}
		else if (order.getOrderState() == OrderStateEnum.RECEIVED.getValue()) {
			// Received: the buy-again button opens product detail using the order's rule id.
			holder.actionButton.setText("再去选购");
			holder.actionButton.setTextColor(context.getResources()
			                                        .getColor(R.color.white));
			holder.actionButton.setBackgroundDrawable(context.getDrawable(R.drawable.bg_rounded_main));
			holder.actionButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ProductDetailActivity.toActivity(context,
					                                 order.getRuleId());
				}
			});
			holder.secondaryButton.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText("已收货");
			holder.statusView.setBackground(context.getDrawable(R.drawable.bg_rounded_main_conner360));
		}
		else if (order.getOrderState() == OrderStateEnum.RETURNED.getValue()) {
			// Returned: a detail button and a returned status tag.
			holder.actionButton.setText("查看详情");
			holder.actionButton.setTextColor(context.getResources()
			                                        .getColor(R.color.white));
			holder.actionButton.setBackgroundDrawable(context.getDrawable(R.drawable.bg_rounded_main));
			holder.actionButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					OrderDetailActivity.toActivity(context,
					                               order.getId());
				}
			});
			holder.secondaryButton.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText("已退货");
			holder.statusView.setBackground(context.getDrawable(R.drawable.bg_rounded_main_conner360));
		}
		// A tap anywhere on the row opens the order detail, whatever the order state.
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OrderDetailActivity.toActivity(context,
				                               order.getId());
			}
		});
	}

	@NonNull
	@Override
	public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// Inflated with the adapter's context; attachToRoot is false because RecyclerView attaches
		// the row itself.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View v = layoutInflater.inflate(R.layout.item_profile_order,
		                                parent,
		                                false);
		return new OrderHolder(v);
	}

	/**
	 * Implemented by the owning screen to handle receipt confirmation. It gets the order and its
	 * row index so it can act on that row.
	 */
	public interface OnOrderListener
	{
		void onConfirm(OrderMineEntity order, int orderIndex);
	}

	public class OrderHolder
			extends RecyclerView.ViewHolder
	{
		private ImageView           imageView;
		private TextView            nameView;
		private TextView            statusView;
		private TextView            priceView;
		private DecimalTextView     pointsView;
		private AppCompatButton     actionButton;
		private AppCompatButton     secondaryButton;
		private TextView            typeView;
		private TextView            badgeView;

		public OrderHolder(@NonNull View itemView)
		{
			super(itemView);
			imageView = itemView.findViewById(R.id.imageView);
			nameView = itemView.findViewById(R.id.title);
			statusView = itemView.findViewById(R.id.status);
			priceView = itemView.findViewById(R.id.price);
			pointsView = itemView.findViewById(R.id.points);
			actionButton = itemView.findViewById(R.id.actionButton);
			secondaryButton = itemView.findViewById(R.id.actionButton2);
			// The strike-through flag is set once per holder, so it applies to every row bound to
			// that holder.
			priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			typeView = itemView.findViewById(R.id.type);
			badgeView = itemView.findViewById(R.id.badge);
		}
	}
}
