// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// why an ad could not be loaded or played.
package com.anythink.core.api;

public class AdError {
    /** Every load of this stand-in ends so, except rewarded video. */
    public static final String NO_FILL = "4001";

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }
}
