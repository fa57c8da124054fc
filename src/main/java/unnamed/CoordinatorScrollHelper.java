/*
 * When handed a CoordinatorLayout, turns off nested scrolling on the refresh kernel's layout and
 * hooks every direct AppBarLayout child. Each offset change is then forwarded to the listener as
 * two flags, expanded and collapsed.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.api.RefreshKernel;

public class CoordinatorScrollHelper {


    public static void checkCoordinatorLayout(View layout, final RefreshKernel kernel,
                                              final CoordinatorUpdateListener coordinatorUpdateListener) {
        try {
            if (layout instanceof CoordinatorLayout) {
                // This runs for any CoordinatorLayout, even one with no AppBarLayout child.
                kernel.getRefreshLayout().setEnableNestedScroll(false);
                ViewGroup group = (ViewGroup) layout;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View v = group.getChildAt(i);
                    if (v instanceof AppBarLayout) {
                        ((AppBarLayout) v).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            // With a total scroll range of 300, offset 0 gives expanded true, and
                            // offset -300 gives 300 + -300 = 0, so collapsed is true.
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                                // reports whether the app bar is fully expanded and whether it is fully collapsed
                                coordinatorUpdateListener.onCoordinatorUpdate(i >= 0, appBarLayout.getTotalScrollRange() + i <= 0);
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a null kernel, is printed and swallowed, and the method returns
            // normally.
            e.printStackTrace();
        }
    }

}
