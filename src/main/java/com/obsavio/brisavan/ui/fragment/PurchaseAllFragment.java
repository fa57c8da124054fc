/*
 * Shows a swipeable set of PurchaseFragment pages with a tab strip above them. It starts with one
 * fixed page and then adds one page per category fetched from the server. initView builds the tab
 * strip from the titles list, and initData, which needs the views from initView, creates the pager
 * and starts the category request. The fragmentList and titles lists are kept in step, index for
 * index, so the tab at a given position names the page at that position. Selecting a page asks
 * that page to load its data, and setNew forwards to the page currently shown.
 */
package com.obsavio.brisavan.ui.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.adapter.ViewPagerAdapter;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.obsavio.brisavan.ui.bean.CategoryBean;
import com.obsavio.brisavan.ui.profile.ProfileMessageActivity;
import com.obsavio.brisavan.ui.purchase.PurchaseFragment;
import com.obsavio.brisavan.ui.widget.ScaleTransitionPagerTitleView;
import com.brisavan.data.model.base.ExtResult;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import unnamed.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import unnamed.AppContext;
import unnamed.RxTransformers;
import unnamed.ToastUtils;
import io.reactivex.schedulers.Schedulers;

public class PurchaseAllFragment extends ExtFragment {
    ViewPager viewPager;
    MagicIndicator mIndicator;
    /**
     * Tab titles, parallel to fragmentList, so entry i labels page i. It starts with the fixed
     * title added in initView and grows in loadData.
     */
    List<String> titles = new ArrayList<>();
    /**
     * Pages of the pager. Every entry added here is a PurchaseFragment, which onPageSelected and
     * setNew rely on when they cast.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    ViewPagerAdapter viewPagerAdapter;
    CommonNavigatorAdapter commonNavigatorAdapter;

    @Override
    protected void initData() {
        super.initData();
        // The first page has an empty id and pairs with the fixed title added in initView.
        fragmentList.add(PurchaseFragment.newInstance(""));
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // The limit equals the page count, so every page stays alive off screen. With the single
        // starting page it is 1, and loadData raises it as pages are added.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Links the indicator to the pager so the tab highlight follows swipes and page changes.
        ViewPagerHelper.bind(mIndicator, viewPager);
        loadData();
    }

    @Override
    protected void initView(View view) {
        mIndicator = findView(view, R.id.mIndicator);
        viewPager = findView(view, R.id.viewPager);
        findView(view, R.id.ll_buyer_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }
                ProfileMessageActivity.toActivity(mContext);
            }
        });
        // The fixed first title, matching the page created with an empty id in initData.
        titles.add("猜你喜欢");
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 rather than failing if titles is null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setXOffset(AutoSizeUtils.dp2px(getActivity(), 5));
                indicator.setRoundRadius(AutoSizeUtils.dp2px(getActivity(), 2));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.black2));
                titleView.setSelectedColor(getResources().getColor(R.color.red));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.setPadding(AutoSizeUtils.dp2px(getActivity(), 8), 0, AutoSizeUtils.dp2px(getActivity(), 8), 0);
                // The position comes from the navigator and indexes titles, which holds an entry
                // for every position that getCount reports.
                titleView.setText(titles.get(position));
                // position is captured as final, so each title jumps to its own page when tapped.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                return titleView;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mIndicator.setNavigator(commonNavigator);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The page is told to load each time it becomes selected, so returning to a page loads
            // it again.
            if (fragmentList.get(position) instanceof PurchaseFragment) {
                PurchaseFragment fragment = (PurchaseFragment) fragmentList.get(position);
                if (fragment != null) {
                    fragment.loadData();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Fetches the category list on the io scheduler and handles the answer on the main thread. On
     * success each category adds one page, built from its id, and one title, from its name, at the
     * same index. For example, 3 categories take both lists from 1 to 4 entries. Entries are
     * appended after the existing ones, so the fixed first page stays at index 0.
     */
    private void loadData() {
        AppContext.http().getCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<ExtResult<List<CategoryBean>>>exceptionTransformer())
                .subscribe(new Consumer<ExtResult<List<CategoryBean>>>() {
                    @Override
                    public void accept(ExtResult<List<CategoryBean>> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            int count = result.getR().size();
                            for (int i = 0; i < count; i++) {
                                PurchaseFragment fragment = PurchaseFragment.newInstance(result.getR().get(i).getId());
                                fragmentList.add(fragment);
                                titles.add(result.getR().get(i).getName());
                            }
                            // Both adapters are told, so the pager and the tab strip agree on the
                            // page count.
                            viewPagerAdapter.notifyDataSetChanged();
                            commonNavigatorAdapter.notifyDataSetChanged();
                            // Keeps every page alive, now including the new ones.
                            viewPager.setOffscreenPageLimit(fragmentList.size());
                        } else {
                            // A non-success code shows the message from getD and leaves the pages
                            // unchanged.
                            ToastUtils.showLongSafe(result.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request only shows a toast and prints the trace, and the pages
                        // stay as they were.
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Forwards setNew to the page now shown. With no pages it does nothing. The cast assumes the
     * current page is a PurchaseFragment.
     */
    public void setNew() {
        if (fragmentList.size() > 0) {
            PurchaseFragment fragment = (PurchaseFragment) fragmentList.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.setNew();
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchase_all;
    }

}
