// Stand-in for MagicIndicator's title view interface (not served here; named
// unnamed.IPagerTitleView). CommonNavigator tells each title whether its page is the selected one.
package unnamed;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
