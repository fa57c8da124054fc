/*
 * Shows a mail order's delivery address slot as one of two child layouts: a placeholder whose
 * click opens AddressActivity, or a card with name, mobile, address, region and default tag.
 * setAddressInfo chooses the layout and rebinds the views on each call. Card clicks go to an
 * optional OnAddressChooseListener.
 */
package com.obsavio.brisavan.ui.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.profile.AddressActivity;
import com.brisavan.data.model.user.AddressInfo;

/**
 * @detail 邮寄订单填写收获地址item
 */
public class OrderAddressView extends RelativeLayout {

	/**
	 * Kept for the placeholder's click listener, which launches AddressActivity after
	 * construction.
	 */
	private Context context;

	private LinearLayout contentLayout;
	private RelativeLayout emptyLayout;

	private TextView nameView;
	private TextView mobileView;
	private TextView addressView;
	private TextView regionView;
	private TextView setAddressView;

	private AddressInfo addressInfo;

	TextView defaultTag;

	public OrderAddressView(Context context) {
		super(context);
		initView(context);
	}

	public OrderAddressView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initView(context);
	}

	public OrderAddressView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		initView(context);
	}

	/**
	 * Shared by all three constructors; inflating with this as root attaches the layout to the
	 * view itself, so each lookup below searches its own children.
	 */
	private void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_order_address, this);

		contentLayout = view
				.findViewById(R.id.view_order_address_layout);
		emptyLayout = view
				.findViewById(R.id.rl_view_order_address_empty);

		nameView = view.findViewById(R.id.tv_view_order_name);
		mobileView = view.findViewById(R.id.tv_view_order_mobile);
		addressView = view
				.findViewById(R.id.view_order_address_content);
		setAddressView = view.findViewById(R.id.tv_do_address);
		defaultTag = view
				.findViewById(R.id.view_order_address_default);
		regionView = view.findViewById(R.id.tv_view_order_region);

	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public TextView getSetDiZhi() {
		return setAddressView;
	}

	public void setAddressInfo(AddressInfo info) {
		// A null argument shows the placeholder but leaves addressInfo as it was, unlike the id-0
		// branch below, which stores the info.
		if (info == null) {
			emptyLayout.setVisibility(RelativeLayout.VISIBLE);
			contentLayout.setVisibility(RelativeLayout.GONE);

			emptyLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AddressActivity.toActivity(context, true);
				}
			});

			return;
		}

		this.addressInfo = info;
		// An id of 0 is handled as no address: the info is stored, but the placeholder is shown.
		if (info.getId() == 0l) {
			emptyLayout.setVisibility(RelativeLayout.VISIBLE);
			contentLayout.setVisibility(RelativeLayout.GONE);

			emptyLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AddressActivity.toActivity(context, true);
				}
			});
		} else {
			emptyLayout.setVisibility(RelativeLayout.GONE);
			contentLayout.setVisibility(RelativeLayout.VISIBLE);
			nameView.setText(info.getName());
			mobileView.setText(info.getMobile());
			addressView.setText(info.getAddress());

			// Both branches set the tag's visibility, so a reused view showing a non-default
			// address doesn't keep the tag visible.
			if (info.isDefault()) {
				defaultTag.setVisibility(View.VISIBLE);
			} else {
				defaultTag.setVisibility(View.GONE);
			}

			// Parts are joined with no separator, e.g. "Guangdong" + "Shenzhen" + "Nanshan" gives
			// "GuangdongShenzhenNanshan".
			regionView.setText(info.getProvince() + info.getCity()
					+ info.getArea());
			contentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after setAddressInfo still
					// receives clicks; with none set, the click does nothing.
					if (null != addressListener) {
						addressListener.onChoose();
					}

				}
			});
		}
	}

	private OnAddressChooseListener addressListener;

	public void setOnAddressListener(OnAddressChooseListener l) {
		this.addressListener = l;
	}

	public interface OnAddressChooseListener {
		void onChoose();
	}
}
