/*
 * Static slot holding one IATSplashEyeAd, readable and writable from any class.
 */
package com.obsavio.brisavan.ui.ad;

import com.anythink.splashad.api.IATSplashEyeAd;

public class SplashEyeAdHolder {

    public static IATSplashEyeAd splashEyeAd;

}
