/*
 * Builds a tabbed screen. initView finds the TabLayout and ViewPager2, fills the pager with four
 * ProfileBrisavanFragment pages, then binds tab titles to those pages through a TabLayoutMediator.
 * Titles and fragments are matched by index, so both lists must keep the same order. toActivity
 * opens the screen from any Context.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.ext.TabFragmentAdapter;
import com.brisavan.data.LotteryAndBrisavanStateEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen with four ProfileBrisavanFragment tabs, one each for ALL, WAIT, WIN and NO_WIN.
 */
public class ProfileBrisavanActivity extends ExtTitleActivity {
    /**
     * Page fragments in tab order; the adapter receives this list, so its order sets the page
     * order.
     */
    private List<Fragment> tabFragments;
    /**
     * Tab titles from a string array, held in a fixed-size list because Arrays.asList wraps the
     * cloned array.
     */
    private List<String> tabIndicators;

    TabLayout mTabLayout;
    ViewPager2 mViewPager;
    TabFragmentAdapter mAdapter;

    @Override
    protected void initView(View view) {
        mTabLayout = F(view, R.id.tabLayout);
        mViewPager = F(view, R.id.viewPager);
        // The adapter must be set before initTab runs, because TabLayoutMediator.attach throws
        // when the ViewPager2 has no adapter yet.
        initViewPager();
        initTab();
    }

    private void initTab() {
        // Normal and selected text get the same color, so tab text does not change color on
        // selection.
        mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.lightGray),
                ContextCompat.getColor(mContext, R.color.lightGray));
        new TabLayoutMediator(mTabLayout, mViewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        // Titles are taken by position from profile_brisavan_title. The array needs
                        // at least as many entries as there are fragments, in the same order.
                        tab.setText(tabIndicators.get(position));
                    }
                }).attach();
    }

    private void initViewPager() {
        tabIndicators = Arrays.asList(mContext.getResources().getStringArray(R.array.profile_brisavan_title).clone());
        tabFragments = new ArrayList<>();
        tabFragments.add(ProfileBrisavanFragment.newInstance(LotteryAndBrisavanStateEnum.ALL));
        tabFragments.add(ProfileBrisavanFragment.newInstance(LotteryAndBrisavanStateEnum.WAIT));
        tabFragments.add(ProfileBrisavanFragment.newInstance(LotteryAndBrisavanStateEnum.WIN));
        tabFragments.add(ProfileBrisavanFragment.newInstance(LotteryAndBrisavanStateEnum.NO_WIN));
        // Each fragment carries its state filter in its arguments through newInstance; the adapter
        // only hands these instances to the pager.
        mAdapter = new TabFragmentAdapter(this, tabFragments);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected int getSubviewId() {
        // Reuses the order screen layout, which must contain the tabLayout and viewPager ids read
        // in initView.
        return R.layout.profile_order_activity;
    }

    @Override
    protected int getTitleId() {
        return R.string.profile_productBrisavan;
    }

    public static void toActivity(Context context) {
        // An explicit intent with no extras; the screen needs no input, since each tab takes its
        // filter from newInstance.
        Intent intent = new Intent();
        intent.setClass(context, ProfileBrisavanActivity.class);
        context.startActivity(intent);
    }
}
