/*
 * Shows the user's lottery entries in two swipeable tabs, one listing all entries and one only won
 * entries, each a ProfileLotteryFragment. initView builds the pager and its fragments first and
 * then links the tab strip, whose titles come from a string array by position.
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

public class ProfileLotteryActivity extends ExtTitleActivity {


  TabFragmentAdapter mAdapter;
  TabLayout mTabLayout;
  ViewPager2 mViewPager;
  /**
   * Titles are read by position, so the array needs at least as many entries as tabFragments.
   */
  private List<String> tabIndicators;
  private List<Fragment> tabFragments;

  private void initTab() {
    // Selected and unselected tabs get the same text colour, so only the indicator marks the
    // current tab.
    mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.color_main),
      ContextCompat.getColor(mContext, R.color.color_main));
    mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.color_main));
    // attach links tab taps and swipes to the pager and requires the ViewPager2 to already have an
    // adapter.
    new TabLayoutMediator(mTabLayout, mViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
      @Override
      public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(tabIndicators.get(position));
      }
    }).attach();
  }

  private void initViewPager() {
    tabIndicators = Arrays.asList(mContext.getResources().getStringArray(R.array.lottery_status).clone());
    tabFragments = new ArrayList<>();
    // Fragment order must match the title order in lottery_status.
    tabFragments.add(ProfileLotteryFragment.newInstance(LotteryAndBrisavanStateEnum.ALL));
    tabFragments.add(ProfileLotteryFragment.newInstance(LotteryAndBrisavanStateEnum.WIN));
    mAdapter = new TabFragmentAdapter(this, tabFragments);
    mViewPager.setAdapter(mAdapter);//给ViewPager添加适配器
  }

  public static void toActivity(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, ProfileLotteryActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void initView(@NonNull View rootView) {
    mTabLayout = findView(rootView, R.id.vm_tab);
    mViewPager = findView(rootView, R.id.vm_view_pager);
    initViewPager();
    // Must follow initViewPager, because attach needs the adapter set and the titles loaded.
    initTab();
  }

  @Override
  protected int getTitleId() {
    return R.string.profile_lottery;
  }

  @Override
  protected int getSubviewId() {
    return R.layout.activity_vip_membership;
  }
}
