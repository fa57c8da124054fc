package com.obsavio.brisavan.ui.ad;

import android.view.View;
import android.widget.ImageView;

import com.obsavio.brisavan.ui.ProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Renderer handed to the native ad of the product screen. It keeps the ad's close button, which
 * must not count as a click on the ad, out of the list of views that do open the ad, which the screen
 * passes to the ad's prepare. The list holds only views the ad network rendered into the ad view,
 * so it stays empty while no ad has been rendered.
 */
public class NativeAdBinder {

    private final List<View> clickViews = new ArrayList<>();

    public NativeAdBinder(ProductDetailActivity activity) {
    }

    public void setCloseView(ImageView closeView) {
        clickViews.remove(closeView);
    }

    public List<View> getClickView() {
        return clickViews;
    }
}
