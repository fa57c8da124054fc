// Stand-in for MagicIndicator's title view interface (net.lucode.hackware.magicindicator, not served
// here). CommonNavigator tells each title whether its page is the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
