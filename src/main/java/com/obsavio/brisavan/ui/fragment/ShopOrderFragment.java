/*
 * Shows a user's orders in five tabbed pages, one ProfileOrderFragment per order state, in a
 * ViewPager2 linked to a TabLayout. initData builds the pages first and then the tabs, because the
 * mediator needs the pager's adapter to be set before it attaches. Tab titles come from a string
 * array by position. The selected tab is marked only by switching its text style between a checked
 * style and a normal style.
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
import com.obsavio.brisavan.ui.profile.ProfileOrderFragment;
import com.brisavan.data.OrderStateEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopOrderFragment extends ExtFragment {
    TabLayout mTabLayout;
    ViewPager2 mViewPager;
    /**
     * Read from the arguments in initData. It stays 0 when there are no arguments or no such key.
     */
    private int type;
    private List<String> tabIndicators;
    private List<Fragment> tabFragments;
    TabFragmentAdapter mAdapter;

    private void initTab() {
        // The selected and unselected colours are the same, so the colour never changes with
        // selection.
        mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.normal), ContextCompat.getColor(mContext, R.color.normal));
        // Each tab takes its title from tabIndicators at its position, so the string array needs
        // at least one entry per page, five here.
        new TabLayoutMediator(mTabLayout, mViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabIndicators.get(position));
            }
        }).attach();
        // Reaches into the TabLayout's own view tree. Its first child is the tab strip, each strip
        // child is one tab view, and child 1 of a tab view is its text. The first tab starts
        // selected, and the listener below is added only after attach, so its style is set here by
        // hand.
        TextView tabTxt = (TextView) ((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(0)).getChildAt(1);
        tabTxt.setTextAppearance(getActivity(), R.style.ProfileTabChecked);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Same path as above, with the tab's position choosing the tab view.
                TextView tabTxt = (TextView) ((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                tabTxt.setTextAppearance(getActivity(), R.style.ProfileTabChecked);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTxt = (TextView) ((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                // The normal style clears the checked one. Both text colours are equal, so the style
                // is the only visible selection cue.
                tabTxt.setTextAppearance(getActivity(), R.style.TabTextNormalStyle);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViewPager(){
        // Titles are read from resources in array order, which matches the pages below only if
        // both use the same order.
        tabIndicators = Arrays.asList(mContext.getResources().getStringArray(R.array.profile_order_tabs));
        tabFragments = new ArrayList<>();
        tabFragments.add(ProfileOrderFragment.newInstance(OrderStateEnum.ALL));
        tabFragments.add(ProfileOrderFragment.newInstance(OrderStateEnum.WAIT_SHIP));
        tabFragments.add(ProfileOrderFragment.newInstance(OrderStateEnum.SHIPPED));
        tabFragments.add(ProfileOrderFragment.newInstance(OrderStateEnum.RECEIVED));
        tabFragments.add(ProfileOrderFragment.newInstance(OrderStateEnum.RETURNED));
        mAdapter = new TabFragmentAdapter(getActivity(), tabFragments);
        mViewPager.setAdapter(mAdapter);
        // Keeps all five pages alive off screen.
        mViewPager.setOffscreenPageLimit(tabFragments.size());
    }

    /**
     * Creates the fragment with type stored under the key "type", which initData reads back.
     */
    public static ShopOrderFragment newInstance(int type) {
        ShopOrderFragment fragment = new ShopOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        // The pages exist before initTab attaches the mediator.
        initViewPager();
        initTab();
    }

    @Override
    protected void initView(View view) {
        mTabLayout = findView(view, R.id.tab_shop_order);
        mViewPager = findView(view, R.id.vp_shop_order);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_order;
    }
}
