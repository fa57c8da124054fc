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
 * Shown after blind-box items were recycled, with the balance the server returned.
 */
public class BalanceDialog extends Dialog {

    private String balance;

    public BalanceDialog(@NonNull Context context, String balance) {
        super(context);
        this.balance = balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_notice);

        ((TextView) findViewById(R.id.dialog_title)).setText("回收成功");
        ((TextView) findViewById(R.id.dialog_message)).setText("余额：" + balance + "元");
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        TextView confirm = findViewById(R.id.dialog_confirm);
        confirm.setText("知道了");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
