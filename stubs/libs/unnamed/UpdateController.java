// Stand-in for XUpdate's download-control interface (not served here; named
// unnamed.UpdateController), implemented by unnamed.DelegatingUpdateHandler.
package unnamed;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

public interface UpdateController {
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);

    void backgroundDownload();

    void cancelDownload();

    void recycle();
}
