package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Shown after blind-box items were recycled, with the balance the server returned.
 */
public class BalanceDialog extends CommonNoticeDialog {

    public BalanceDialog(@NonNull Context context, String balance) {
        super(context, "回收成功", "余额：" + balance + "元", null, "知道了");
    }
}
