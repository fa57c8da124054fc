// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// extra data handed over when a splash ad is dismissed.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    private final IATSplashEyeAd splashEyeAd;

    public ATSplashAdExtraInfo(IATSplashEyeAd splashEyeAd) {
        this.splashEyeAd = splashEyeAd;
    }

    public IATSplashEyeAd getAtSplashEyeAd() {
        return splashEyeAd;
    }
}
