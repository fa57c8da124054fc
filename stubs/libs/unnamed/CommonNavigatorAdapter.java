// Stand-in for MagicIndicator's CommonNavigatorAdapter (not served here; named
// unnamed.CommonNavigatorAdapter): the same adapter as unnamed.NavigatorAdapter.
package unnamed;

public abstract class CommonNavigatorAdapter extends NavigatorAdapter {
}
