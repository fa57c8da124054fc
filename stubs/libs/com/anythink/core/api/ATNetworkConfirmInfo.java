// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// base of a network's download-confirmation data.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
