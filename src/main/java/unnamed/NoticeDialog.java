package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsavio.brisavan.R;

/**
 * Confirms that a rebate has been received. The confirm button closes the dialog and tells the
 * listener.
 */
public class NoticeDialog extends Dialog {

    private NoticeListener noticeListener;

    public interface NoticeListener {
        void setNoticeListener(int type, int pos, String text);
    }

    public NoticeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_notice);

        ((TextView) findViewById(R.id.dialog_title)).setText("领取成功");
        ((TextView) findViewById(R.id.dialog_message)).setText("返利已领取成功");
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        TextView confirm = findViewById(R.id.dialog_confirm);
        confirm.setText("知道了");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (noticeListener != null) {
                    noticeListener.setNoticeListener(0, 0, "");
                }
            }
        });
    }

    public void setItemListener(NoticeListener listener) {
        this.noticeListener = listener;
    }
}
