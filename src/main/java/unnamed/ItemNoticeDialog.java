package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Rules of the daily wheel: watching a video earns the day's draw, which can be used once. The
 * confirm button closes the dialog and tells the listener.
 */
public class ItemNoticeDialog extends CommonNoticeDialog {

    private ItemListener itemListener;

    public interface ItemListener {
        void setNoticeListener(int index, int id, String text);
    }

    public ItemNoticeDialog(@NonNull Context context) {
        super(context, "活动规则",
                "1. 每天观看一次视频即可获得一次抽奖机会；\n"
                        + "2. 每天只能抽奖一次，次日可再次参与；\n"
                        + "3. 中奖结果可在抽奖记录中查看。",
                null, "我知道了");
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
