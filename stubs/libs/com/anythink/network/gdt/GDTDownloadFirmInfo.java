// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// the GDT network's download-confirmation data (the app-info page and the network's callback).
package com.anythink.network.gdt;

import com.anythink.core.api.ATNetworkConfirmInfo;

public class GDTDownloadFirmInfo extends ATNetworkConfirmInfo {
    public String appInfoUrl;
    public Object confirmCallBack;
}
