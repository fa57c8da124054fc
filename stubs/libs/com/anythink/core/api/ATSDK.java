// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// the SDK's global switch for personalised ads.
package com.anythink.core.api;

public class ATSDK {

    /** 1 = personalised ads allowed, 2 = not allowed. */
    public static void setPersonalizedAdStatus(int status) {
    }
}
