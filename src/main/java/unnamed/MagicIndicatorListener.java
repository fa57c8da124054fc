/*
 * Callbacks for page selection, page scrolling and scroll-state changes, plus notices when
 * attached to or detached from a magic indicator.
 */
package unnamed;

public interface MagicIndicatorListener {
	void onPageSelected(int position);

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageScrollStateChanged(int state);

	void onAttachToMagicIndicator();

	void onDetachFromMagicIndicator();
}
