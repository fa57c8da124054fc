package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Asks the user to complete real-name verification before withdrawing. "去认证" closes the dialog
 * and calls whichever listener was set, which opens the verification screen; "取消" only closes.
 */
public class RealNameDialog extends CommonNoticeDialog {

    private ItemListener itemListener;
    private NoticeListener noticeListener;

    public interface ItemListener {
        void setNoticeListener(int index, int id, String text);
    }

    public interface NoticeListener {
        void setNoticeListener(int index, int id, String text);
    }

    public RealNameDialog(@NonNull Context context) {
        super(context, "实名认证", "提现前需要先完成实名认证，是否现在去认证？", "取消", "去认证");
    }

    @Override
    protected void onConfirm() {
        if (itemListener != null) {
            itemListener.setNoticeListener(0, 0, "");
        }
        if (noticeListener != null) {
            noticeListener.setNoticeListener(0, 0, "");
        }
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void setItemListener(NoticeListener listener) {
        this.noticeListener = listener;
    }
}
