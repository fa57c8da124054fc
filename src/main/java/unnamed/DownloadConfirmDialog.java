package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsavio.brisavan.R;

/**
 * Asks before an ad starts downloading an app. appInfoUrl is the ad network's page about the app
 * and is shown when present; confirmCallBack is the network's own callback, kept with the dialog.
 * Both buttons close the dialog.
 */
public class DownloadConfirmDialog extends Dialog {

    private String appInfoUrl;
    private Object confirmCallBack;

    public DownloadConfirmDialog(@NonNull Context context, String appInfoUrl, Object confirmCallBack) {
        super(context);
        this.appInfoUrl = appInfoUrl;
        this.confirmCallBack = confirmCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_notice);

        ((TextView) findViewById(R.id.dialog_title)).setText("下载确认");
        ((TextView) findViewById(R.id.dialog_message)).setText(TextUtils.isEmpty(appInfoUrl)
                ? "是否确认下载该应用？" : "是否确认下载该应用？\n" + appInfoUrl);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirm = findViewById(R.id.dialog_confirm);
        confirm.setText("下载");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
