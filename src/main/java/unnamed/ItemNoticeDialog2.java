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
 * Shown when today's draw of the daily wheel has already been used. The confirm button closes the
 * dialog and tells the listener.
 */
public class ItemNoticeDialog2 extends Dialog {

    private ItemListener itemListener;

    public interface ItemListener {
        void setNoticeListener(int index, int id, String text);
    }

    public ItemNoticeDialog2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_notice);

        ((TextView) findViewById(R.id.dialog_title)).setText("温馨提示");
        ((TextView) findViewById(R.id.dialog_message)).setText("今天的抽奖机会已用完，明天再来吧");
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        TextView confirm = findViewById(R.id.dialog_confirm);
        confirm.setText("知道了");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (itemListener != null) {
                    itemListener.setNoticeListener(0, 0, "");
                }
            }
        });
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }
}
