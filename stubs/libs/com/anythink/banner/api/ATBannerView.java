// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// a banner slot. loadAd() ends in no fill, so the view stays empty.
package com.anythink.banner.api;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private Map<String, Object> localExtra;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void loadAd() {
        Log.d("ATBannerView", "no fill: " + placementId);
    }

    public void destroy() {
        removeAllViews();
    }
}
