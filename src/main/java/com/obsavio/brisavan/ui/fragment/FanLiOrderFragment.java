/*
 * Shows orders split into four tabs (all, awaiting payment, awaiting shipment, shipped), each a
 * FanLiOrderItemFragment for one OrderStateEnum value. initView finds the views. initData reads
 * the arguments, builds the pager and only then attaches and styles the tabs. The selected tab's
 * text is switched between two styles by reaching into the TabLayout's child views.
 */
package com.obsavio.brisavan.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.obsavio.brisavan.ui.ext.TabFragmentAdapter;
import com.brisavan.data.OrderStateEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拼多多订单
 */
public class FanLiOrderFragment extends ExtFragment {
    TabLayout mTabLayout;
    ViewPager2 mViewPager;

    TabFragmentAdapter mAdapter;

    private int type;
    private List<Fragment> tabFragments;
    private List<String> tabIndicators;

    private void initTab() {
        // Both text colours are the same, so the selected tab is told apart only by the text style
        // set below.
        mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.lan_666),
                ContextCompat.getColor(mContext, R.color.lan_666));
        new TabLayoutMediator(mTabLayout, mViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabIndicators.get(position));
            }
        }).attach();

        //设置字体大小
        TextView tabOne = (TextView) ((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(0)).getChildAt(1);
        tabOne.setTextAppearance(getActivity(), R.style.TabTextSelectStyle);
        // Selecting a tab switches its text to TabTextSelectStyle, and the tab it left goes back
        // to TabTextNormalStyle; reselecting changes nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabView = (TextView) ((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                tabView.setTextAppearance(getActivity(), R.style.TabTextSelectStyle);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabView = (TextView) ((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                tabView.setTextAppearance(getActivity(), R.style.TabTextNormalStyle);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViewPager() {
        tabIndicators = Arrays.asList(mContext.getResources().getStringArray(R.array.array_order_type));
        tabFragments = new ArrayList<>();
        tabFragments.add(FanLiOrderItemFragment.newInstance(OrderStateEnum.ALL));
        tabFragments.add(FanLiOrderItemFragment.newInstance(OrderStateEnum.WAIT_PAYMENT));
        tabFragments.add(FanLiOrderItemFragment.newInstance(OrderStateEnum.WAIT_SHIP));
        tabFragments.add(FanLiOrderItemFragment.newInstance(OrderStateEnum.SHIPPED));

        // Built on the activity, so the pages live in the activity's fragment manager.
        mAdapter = new TabFragmentAdapter(getActivity(), tabFragments);
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 keeps every order tab alive, so switching tabs does not rebuild a list.
        mViewPager.setOffscreenPageLimit(tabFragments.size());
    }

    public static FanLiOrderFragment newInstance(int type) {
        FanLiOrderFragment fragment = new FanLiOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            // A missing key falls back to 0.
            type = getArguments().getInt("type", 0);
        }
        // The pager comes first, because attaching the tabs and walking their views in initTab
        // both need the adapter and its tabs in place.
        initViewPager();
        initTab();
    }

    @Override
    protected void initView(View rootView) {
        mTabLayout = findView(rootView, R.id.mTabLayout);
        mViewPager = findView(rootView, R.id.mViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fanli_order;
    }
}
