package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Tells the user that no group-buy chances are left, so joining is not possible. Shown instead of
 * opening the order screen when the chance count is 0.
 */
public class BrisavanCountDialog extends CommonNoticeDialog {

    public BrisavanCountDialog(@NonNull Context context) {
        super(context, "温馨提示", "您的拼团次数已用完，暂时无法参与拼团", null, "知道了");
    }
}
