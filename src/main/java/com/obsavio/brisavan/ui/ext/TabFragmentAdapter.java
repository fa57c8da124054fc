/*
 * Feeds a ViewPager2 from a caller-supplied list of fragments, taking both the page count and each
 * page straight from that list.
 */
package com.obsavio.brisavan.ui.ext;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * viewpager2的适配器
 */
public class TabFragmentAdapter extends FragmentStateAdapter {
    List<Fragment> fragments;

    public TabFragmentAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the list's own instance, so position must be below the list size.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
