package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Asks before an ad starts downloading an app. appInfoUrl is the ad network's page about the app
 * and is shown when present. Both buttons close the dialog.
 */
public class DownloadConfirmDialog extends CommonNoticeDialog {

    public DownloadConfirmDialog(@NonNull Context context, String appInfoUrl, Object confirmCallBack) {
        super(context, "下载确认", TextUtils.isEmpty(appInfoUrl)
                ? "是否确认下载该应用？" : "是否确认下载该应用？\n" + appInfoUrl, "取消", "下载");
    }
}
