// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// the custom skip view's callbacks.
package com.anythink.splashad.api;

public interface ATSplashSkipAdListener {
    void isSupportCustomSkipView(boolean isSupport);

    void onAdTick(long duration, long remainder);
}
