package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Confirms that a rebate has been received. The confirm button closes the dialog and tells the
 * listener.
 */
public class NoticeDialog extends CommonNoticeDialog {

    private NoticeListener noticeListener;

    public interface NoticeListener {
        void setNoticeListener(int type, int pos, String text);
    }

    public NoticeDialog(@NonNull Context context) {
        super(context, "领取成功", "返利已领取成功", null, "知道了");
    }

    @Override
    protected void onConfirm() {
        if (noticeListener != null) {
            noticeListener.setNoticeListener(0, 0, "");
        }
    }

    public void setItemListener(NoticeListener listener) {
        this.noticeListener = listener;
    }
}
