// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// a loaded native ad. ATNative never fills, so no instance of it is ever made; the calls only
// exist for the app's code that would render one.
package com.anythink.nativead.api;

public class NativeAd {

    private NativeAd() {
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    /** renderer: the app's binder that lays out the ad's parts. */
    public void renderAdView(ATNativeAdView view, Object renderer) {
    }

    public void prepare(ATNativeAdView view, Object clickViews, Object layoutParams) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destory() {
    }
}
