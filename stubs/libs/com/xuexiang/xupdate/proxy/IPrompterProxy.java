// Stand-in for XUpdate's prompter proxy, its download-control interface (com.xuexiang.xupdate, not
// served here), implemented by unnamed.DelegatingUpdateHandler.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

public interface IPrompterProxy {
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);

    void backgroundDownload();

    void cancelDownload();

    void recycle();
}
