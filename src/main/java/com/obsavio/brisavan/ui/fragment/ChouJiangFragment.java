/*
 * Shows the lottery screen as two tabs, each a LotteryFragment built from a different
 * ProductStateEnum value (REWARDING, REWARDED). initView finds the views, then builds the pager
 * before attaching the tabs, because TabLayoutMediator.attach needs the ViewPager2 adapter to be
 * set already. Tab titles come from a string array indexed by page position. setNew forwards to
 * whichever lottery page is current.
 */
package com.obsavio.brisavan.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.obsavio.brisavan.ui.lottery.LotteryFragment;
import com.obsavio.brisavan.ui.profile.ProfileMessageActivity;
import com.brisavan.data.ProductStateEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppContext;

/**
 * 抽奖
 */
public class ChouJiangFragment extends ExtFragment {
    TabLayout mTabLayout;
    ViewPager2 mViewPager;

    //自定义适配器
    FragmentAdapter mAdapter;
    private List<Fragment> tabFragments;
    private List<String> tabIndicators;

    private void initTab() {
        // Selected and unselected text both use lan_666, so only the main_color indicator marks
        // the selected tab.
        mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.lan_666),
                ContextCompat.getColor(mContext, R.color.lan_666));
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.main_color));
        new TabLayoutMediator(mTabLayout, mViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // array_choujiang_type needs at least as many entries as tabFragments, or this get
                // throws.
                tab.setText(tabIndicators.get(position));
            }
        }).attach();
    }

    private void initViewPager() {
        tabIndicators = Arrays.asList(mContext.getResources().getStringArray(R.array.array_choujiang_type));
        tabFragments = new ArrayList<>();
        tabFragments.add(LotteryFragment.newInstance(ProductStateEnum.REWARDING));
        tabFragments.add(LotteryFragment.newInstance(ProductStateEnum.REWARDED));

        // Passing this fragment makes the pages child fragments of this screen.
        mAdapter = new FragmentAdapter(this);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initView(View rootView) {
        mTabLayout = findView(rootView, R.id.mTabLayout);
        mViewPager = findView(rootView, R.id.mViewPager);
        findView(rootView, R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                }else {
                    ProfileMessageActivity.toActivity(mContext);
                }
            }
        });

        initViewPager();
        // Must follow initViewPager, because attach fails without an adapter.
        initTab();
    }

    public void setNew(){
        if(tabFragments!=null&&tabFragments.size()>0){
            // The pager position doubles as the index into tabFragments.
            LotteryFragment fragment = (LotteryFragment)tabFragments.get(mViewPager.getCurrentItem());
            if(fragment!=null){
                fragment.setNew();
            }
        }
    }

    public class FragmentAdapter extends FragmentStateAdapter {

        public FragmentAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Hands back the prebuilt instance for that position rather than creating a new one.
            return tabFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return tabFragments.size();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choujiang;
    }
}
