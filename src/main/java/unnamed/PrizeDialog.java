package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Prize message shown when the daily wheel stops on a prize; the prize itself appears in the draw
 * records, which the screen reloads at the same time.
 */
public class PrizeDialog extends CommonNoticeDialog {

    public PrizeDialog(@NonNull Context context, String prizeId) {
        super(context, "恭喜中奖", "恭喜您抽中奖品，奖品详情可在抽奖记录中查看", null, "知道了");
    }
}
