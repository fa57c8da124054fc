/*
 * Hosts a category pager with a scrollable title strip. initView builds the indicator and adds the
 * first title, then initData creates the matching first page, wires the pager and fetches the
 * category list. Each category from the server appends one BrisavanFragment and one title, so
 * titles and fragmentList stay index-aligned, and both adapters are refreshed together. initData
 * uses viewPager and mIndicator, so initView must have run first. Selecting a page asks that page
 * to load its data, and setNew forwards to the page currently shown.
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
import com.obsavio.brisavan.ui.brisavan.BrisavanFragment;
import com.obsavio.brisavan.ui.profile.ProfileMessageActivity;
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
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ToastUtils;

/**
 * 首页分类- 多多拼
 */
public class BrisavanAllFragment extends ExtFragment {
    MagicIndicator mIndicator;
    ViewPager viewPager;

    /**
     * Kept as a field so loadData can notify it when the titles grow.
     */
    CommonNavigatorAdapter commonNavigatorAdapter;
    ViewPagerAdapter viewPagerAdapter;

    /**
     * Titles in page order, where index i names fragmentList entry i.
     */
    List<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    //加载数据实现动态分类管理
    private void loadData(){
        // Runs the request on the io scheduler and delivers both callbacks on the main thread,
        // where the pager and the indicator can be touched.
        AppContext.http().getCategoryList().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<ExtResult<List<CategoryBean>>>exceptionTransformer())
                .subscribe(new Consumer<ExtResult<List<CategoryBean>>>() {
                    @Override
                    public void accept(ExtResult<List<CategoryBean>> listExtResult) throws Exception {
                        // Only a success code adds pages. Any other code shows the message from
                        // getD() and leaves the default first page alone.
                        if(listExtResult.getC() == ExtResult.SUCCESS){
                            // Example: three categories turn the single default page into four
                            // pages, each created with its category id and titled with its name.
                            for(int i=0;i<listExtResult.getR().size();i++) {
                                BrisavanFragment brisavanFragment = BrisavanFragment.newInstance(listExtResult.getR().get(i).getId());
                                fragmentList.add(brisavanFragment);
                                titles.add(listExtResult.getR().get(i).getName());
                            }
                            // Both adapters are notified so that the pager and the title strip
                            // show the same count.
                            viewPagerAdapter.notifyDataSetChanged();
                            commonNavigatorAdapter.notifyDataSetChanged();
                            // Raises the offscreen limit to the new page count so every category
                            // page stays alive once created.
                            viewPager.setOffscreenPageLimit(fragmentList.size());
                        }else {
                            ToastUtils.showLongSafe(listExtResult.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the pager keeps only the default page.
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        // Default first page, created with an empty id and paired with the title added in
        // initView.
        BrisavanFragment brisavanFragment = BrisavanFragment.newInstance("");
        fragmentList.add(brisavanFragment);
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // With only the default page the limit is 1 here; loadData raises it after the categories
        // arrive.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Links indicator scrolling and selection to the pager.
        ViewPagerHelper.bind(mIndicator, viewPager);

        // Started last, after the adapter exists, because the success callback notifies
        // viewPagerAdapter.
        loadData();
    }

    @Override
    protected void initView(View rootView) {
        mIndicator = findView(rootView, R.id.mIndicator);
        viewPager = findView(rootView, R.id.viewPager);
        // The more button sends a logged-out user to login and a logged-in user to the profile
        // message screen.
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
        titles.add("猜你喜欢");
        //指示器
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reports zero titles when the list is null, otherwise one title per page.
                if (titles == null) {
                    return 0;
                } else {
                    return titles.size();
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Draws a rounded line in line_color_two. Its offset and radius are dp values
                // converted to pixels for the current screen.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setXOffset(AutoSizeUtils.dp2px(getActivity(), 5));
                indicator.setRoundRadius(AutoSizeUtils.dp2px(getActivity(), 2));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.line_color_two));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each title moves between the lan_999 and lan_222 colours as pages change, and
                // tapping it moves the pager to that position.
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.lan_999));
                scaleTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.lan_222));
                scaleTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                scaleTransitionPagerTitleView.setPadding(AutoSizeUtils.dp2px(getActivity(), 8), 0, AutoSizeUtils.dp2px(getActivity(), 8), 0);
                scaleTransitionPagerTitleView.setText(titles.get(position));
                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                return scaleTransitionPagerTitleView;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mIndicator.setNavigator(commonNavigator);
    }

    /**
     * 页面切换事件监听类
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs on every selection, so a page that is selected again loads its data again.
            if(fragmentList.get(position) instanceof BrisavanFragment) {
                BrisavanFragment fragment = (BrisavanFragment) fragmentList.get(position);
                if (fragment != null) {
                    fragment.loadData();
                }
            }
        }
    }

    public void setNew(){
        // Nothing happens before initData has added the first page.
        if(fragmentList.size()>0){
            // The current index is used on fragmentList directly; the cast holds because only
            // BrisavanFragment pages are ever added.
            BrisavanFragment fragment = (BrisavanFragment)fragmentList.get(viewPager.getCurrentItem());
            if(fragment!=null){
                fragment.setNew();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_brisavan_all;
    }
}
