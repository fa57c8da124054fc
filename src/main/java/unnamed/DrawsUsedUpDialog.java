package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Shown when today's draw of the daily wheel has already been used. The confirm button closes the
 * dialog and tells the listener.
 */
public class DrawsUsedUpDialog extends CommonNoticeDialog {

    private ItemListener itemListener;

    public interface ItemListener {
        void setNoticeListener(int index, int id, String text);
    }

    public DrawsUsedUpDialog(@NonNull Context context) {
        super(context, "温馨提示", "今天的抽奖机会已用完，明天再来吧", null, "知道了");
    }

    @Override
    protected void onConfirm() {
        if (itemListener != null) {
            itemListener.setNoticeListener(0, 0, "");
        }
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }
}
