/*
 * Switches between two order lists shown as tabs, a shop order fragment and a FanLi order fragment
 * that share one container. onCreate wires the back button and the two tab rows, picks up any
 * fragments the FragmentManager restored, and then selects tab 0. setChoiceItem resets both tab
 * headers and hides every fragment it knows of. It then highlights the chosen tab and either shows
 * that tab's fragment or, on first use, creates and adds it, all in a single committed
 * transaction.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.fragment.FanLiOrderFragment;
import com.obsavio.brisavan.ui.fragment.ShopOrderFragment;
import com.obsavio.brisavan.R;

public class ProfileOrderActivity
		extends ExtActivity
{

	private TextView        title, title1;
	private ImageView       img, img1;
	private FragmentManager fManager;
	/**
	 * Each fragment is created on first selection or taken up after a restore; it is null until
	 * then.
	 */
	private ShopOrderFragment shopOrderFragment;
	private FanLiOrderFragment fanLiOrderFragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		F(R.id.btnBack).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		title = F(R.id.title);
		title1 = F(R.id.title1);
		img = F(R.id.img);
		img1 = F(R.id.img1);
		F(R.id.ll).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setChoiceItem(0);
			}
		});
		F(R.id.ll1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setChoiceItem(1);
			}
		});

		fManager = getSupportFragmentManager();
		// Fragments the manager restored after a recreation are taken up, not added again.
		for (Fragment fragment : fManager.getFragments()) {
			if (fragment instanceof ShopOrderFragment) {
				shopOrderFragment = (ShopOrderFragment) fragment;
			}
			else if (fragment instanceof FanLiOrderFragment) {
				fanLiOrderFragment = (FanLiOrderFragment) fragment;
			}
		}
		// fManager must be assigned before the first setChoiceItem call, which begins a
		// transaction on it.
		setChoiceItem(0);

	}

	/**
	 * Hides only the fragments that exist; a tab never opened has nothing to hide.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction)
	{
		if (shopOrderFragment != null) {
			fragmentTransaction.hide(shopOrderFragment);
		}
		if (fanLiOrderFragment != null) {
			fragmentTransaction.hide(fanLiOrderFragment);
		}
	}

	public static void toActivity(Context context)
	{
		Intent gotoActivity = new Intent();
		gotoActivity.setClass(context,
		                      ProfileOrderActivity.class);
		context.startActivity(gotoActivity);
	}

	/**
	 * Resets both tab titles to black and hides both indicator images, leaving no tab marked as
	 * selected.
	 */
	public void clearChoice()
	{
		title.setTextColor(getResources().getColor(R.color.black));
		title1.setTextColor(getResources().getColor(R.color.black));
		img.setVisibility(View.INVISIBLE);
		img1.setVisibility(View.INVISIBLE);
	}

	/**
	 * Expects index 0 or 1. Any other value leaves both tabs cleared and commits a transaction
	 * that only hides fragments.
	 */
	public void setChoiceItem(int index)
	{

		FragmentTransaction fTransaction = fManager.beginTransaction();
		// Both headers are cleared before the chosen one is highlighted, so only one tab looks
		// selected.
		clearChoice();
		hideFragments(fTransaction);
		switch (index) {
			case 0:
				title.setTextColor(getResources().getColor(R.color.color_main));
				img.setVisibility(View.VISIBLE);
				// The first selection adds the fragment to the container. Later selections show
				// the existing one, so its state and list survive tab switches.
				if (shopOrderFragment == null) {
					shopOrderFragment = ShopOrderFragment.newInstance(0);
					fTransaction.add(R.id.container,
					                 shopOrderFragment);
				}
				else {
					fTransaction.show(shopOrderFragment);
				}

				break;
			case 1:
				title1.setTextColor(getResources().getColor(R.color.color_main));
				img1.setVisibility(View.VISIBLE);
				if (fanLiOrderFragment == null) {
					fanLiOrderFragment = FanLiOrderFragment.newInstance(0);
					fTransaction.add(R.id.container,
					                 fanLiOrderFragment);
				}
				else {
					fTransaction.show(fanLiOrderFragment);
				}

				break;
		}
		fTransaction.commit();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.profile_order_record_activity;
	}
}
