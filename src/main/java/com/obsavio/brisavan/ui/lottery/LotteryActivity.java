/*
 * Hosts a two-tab lottery screen in which a ViewPager2 shows one LotteryFragment per product state
 * and a TabLayout labels each page from a string array resource. initView must call initViewPager
 * before initTab. The mediator needs the pager's adapter set when attach is called, and its tab
 * labels read tabIndicators, which initViewPager fills. The adapter reads the activity's own
 * fragment list, so the page count equals that list's size.
 */
package com.obsavio.brisavan.ui.lottery;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.data.ProductStateEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LotteryActivity extends ExtTitleActivity {

    /**
     * Serves the pages from tabFragments; it is created and attached in initViewPager.
     */
    FragmentAdapter mAdapter;

    TabLayout mTabLayout;

    ViewPager2 mViewPager;
    /**
     * Tab titles indexed by page position; the array needs an entry for every page, or
     * onConfigureTab fails for the positions past its end.
     */
    private List<String> tabIndicators;
    /**
     * Pages in display order: index 0 is the in-progress state and index 1 the drawn state.
     */
    private List<Fragment> tabFragments;

    @Override
    protected int getTitleId() {
        return R.string.lottery_title;
    }

    /**
     * Static entry point that builds an explicit intent with no extras and starts this activity
     * from the given context.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LotteryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        mTabLayout = findView(view, R.id.lottery_tab_layout);
        mViewPager = findView(view, R.id.lottery_view_pager);

        // 初始化 ViewPager
        initViewPager();
        initTab();
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_lottery;
    }

    //初始化 TAB
    private void initTab() {
        // Selected and unselected tabs get the same main color, so only the indicator shows which
        // tab is active.
        mTabLayout.setTabTextColors(
                ContextCompat.getColor(mContext, R.color.color_main)
                , ContextCompat.getColor(mContext, R.color.color_main)
        );
        mTabLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(mContext, R.color.color_main));

        // The mediator creates one tab per adapter item and calls onConfigureTab with each
        // position to set its label.
        TabLayoutMediator mediator = new TabLayoutMediator(mTabLayout, mViewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        tab.setText(tabIndicators.get(position));
                    }
                });
        mediator.attach();
    }

    //初始化 ViewPager
    private void initViewPager() {
        // 初始化标签标题
        tabIndicators = Arrays.asList(mContext.getResources().getStringArray(R.array.lottery_tab));

        // 初始化 List
        tabFragments = new ArrayList<>();
        //进行中
        tabFragments.add(LotteryFragment.newInstance(ProductStateEnum.REWARDING));
        //已开奖
        tabFragments.add(LotteryFragment.newInstance(ProductStateEnum.REWARDED));

        // 设置FragmentAdapter
        mAdapter = new FragmentAdapter(this);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * A non-static inner class, so it can read the enclosing activity's tabFragments list.
     */
    public class FragmentAdapter extends FragmentStateAdapter {

        public FragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Hands back the instance built in initViewPager for this position.
            return tabFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return tabFragments.size();
        }
    }
}
