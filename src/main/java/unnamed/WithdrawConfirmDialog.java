package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brisavan.data.model.wallet.WalletRealData;
import com.obsavio.brisavan.R;

/**
 * Withdrawal terms read from the wallet data: limits per withdrawal, the fee and today's count.
 * type 1 shows the coin terms, any other value the balance terms.
 */
public class WithdrawConfirmDialog extends Dialog {

    private WalletRealData data;
    private int type;

    public WithdrawConfirmDialog(@NonNull Context context, WalletRealData data, int type) {
        super(context);
        this.data = data;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_notice);

        String message;
        if (type == 1) {
            message = "1. 单笔最低提现" + data.getCoinsCashMin() + "元，最高" + data.getCoinsCashMax() + "元；\n"
                    + "2. 提现手续费：" + data.getCoinsCashRate() + "；\n"
                    + "3. 今日已提现" + data.getTodayCoinsTimes() + "次。";
        } else {
            message = "1. 单笔最低提现" + data.getAmtCashMin() + "元，最高" + data.getAmtCashMax() + "元；\n"
                    + "2. 提现手续费：" + data.getAmtCashRate() + "；\n"
                    + "3. 今日已提现" + data.getTodayAmtTimes() + "次。";
        }
        ((TextView) findViewById(R.id.dialog_title)).setText("提现说明");
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        TextView confirm = findViewById(R.id.dialog_confirm);
        confirm.setText("我知道了");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
