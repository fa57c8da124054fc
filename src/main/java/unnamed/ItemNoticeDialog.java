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
 * Rules of the daily wheel: watching a video earns the day's draw, which can be used once. The
 * confirm button closes the dialog and tells the listener.
 */
public class ItemNoticeDialog extends Dialog {

    private ItemListener itemListener;

    public interface ItemListener {
        void setNoticeListener(int index, int id, String text);
    }

    public ItemNoticeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_notice);

        ((TextView) findViewById(R.id.dialog_title)).setText("活动规则");
        ((TextView) findViewById(R.id.dialog_message)).setText(
                "1. 每天观看一次视频即可获得一次抽奖机会；\n"
                        + "2. 每天只能抽奖一次，次日可再次参与；\n"
                        + "3. 中奖结果可在抽奖记录中查看。");
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        TextView confirm = findViewById(R.id.dialog_confirm);
        confirm.setText("我知道了");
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
