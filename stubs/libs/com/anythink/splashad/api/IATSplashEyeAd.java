// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// the small "splash eye" ad left after a splash ad; none exists without a fill.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
