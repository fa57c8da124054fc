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
 * Asks the user to complete real-name verification before withdrawing. "去认证" closes the dialog
 * and calls whichever listener was set, which opens the verification screen; "取消" only closes.
 */
public class RealNameDialog extends Dialog {

    private ItemListener itemListener;
    private NoticeListener noticeListener;

    public interface ItemListener {
        void setNoticeListener(int index, int id, String text);
    }

    public interface NoticeListener {
        void setNoticeListener(int index, int id, String text);
    }

    public RealNameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_notice);

        ((TextView) findViewById(R.id.dialog_title)).setText("实名认证");
        ((TextView) findViewById(R.id.dialog_message)).setText("提现前需要先完成实名认证，是否现在去认证？");
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirm = findViewById(R.id.dialog_confirm);
        confirm.setText("去认证");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (itemListener != null) {
                    itemListener.setNoticeListener(0, 0, "");
                }
                if (noticeListener != null) {
                    noticeListener.setNoticeListener(0, 0, "");
                }
            }
        });
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void setItemListener(NoticeListener listener) {
        this.noticeListener = listener;
    }
}
