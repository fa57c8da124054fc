// Stand-in for MagicIndicator's indicator interface (not served here; named
// unnamed.IPagerIndicator). CommonNavigator gives it the title views and the pager's scroll state.
package unnamed;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
