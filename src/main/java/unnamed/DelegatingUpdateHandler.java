/*
 * Implements the update prompter proxy by forwarding start, background and cancel download calls
 * to an IUpdateProxy. Every call does nothing once the delegate is null. recycle forwards to the
 * delegate and then drops it, so calls after recycle have no effect.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IPrompterProxy;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

public class DelegatingUpdateHandler implements IPrompterProxy {

    private IUpdateProxy delegate;

    public DelegatingUpdateHandler(IUpdateProxy delegate) {
        this.delegate = delegate;
    }

    @Override
    public void startDownload(@NonNull UpdateEntity updateEntity, @Nullable OnFileDownloadListener downloadCallback) {
        if (delegate != null)
            delegate.startDownload(updateEntity, downloadCallback);
    }

    @Override
    public void backgroundDownload() {
        if (delegate != null)
            delegate.backgroundDownload();
    }

    @Override
    public void cancelDownload() {
        if (delegate != null)
            delegate.cancelDownload();
    }

    @Override
    public void recycle() {
        if (delegate != null) {
            delegate.recycle();
            delegate = null;
        }
    }
}
