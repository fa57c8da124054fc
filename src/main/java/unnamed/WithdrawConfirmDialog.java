package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brisavan.data.model.wallet.WalletRealData;

/**
 * Withdrawal terms read from the wallet data: limits per withdrawal, the fee and today's count.
 * type 1 shows the coin terms, any other value the balance terms.
 */
public class WithdrawConfirmDialog extends CommonNoticeDialog {

    public WithdrawConfirmDialog(@NonNull Context context, WalletRealData data, int type) {
        super(context, "提现说明", terms(data, type), null, "我知道了");
    }

    private static String terms(WalletRealData data, int type) {
        if (type == 1) {
            return "1. 单笔最低提现" + data.getCoinsCashMin() + "元，最高" + data.getCoinsCashMax() + "元；\n"
                    + "2. 提现手续费：" + data.getCoinsCashRate() + "；\n"
                    + "3. 今日已提现" + data.getTodayCoinsTimes() + "次。";
        }
        return "1. 单笔最低提现" + data.getAmtCashMin() + "元，最高" + data.getAmtCashMax() + "元；\n"
                + "2. 提现手续费：" + data.getAmtCashRate() + "；\n"
                + "3. 今日已提现" + data.getTodayAmtTimes() + "次。";
    }
}
