// Stand-in for MagicIndicator's indicator interface (net.lucode.hackware.magicindicator, not served
// here). CommonNavigator gives it the title views and the pager's scroll state.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
