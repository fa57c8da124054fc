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
 * Tells the user that no group-buy chances are left, so joining is not possible. Shown instead of
 * opening the order screen when the chance count is 0.
 */
public class BrisavanCountDialog extends Dialog {

    public BrisavanCountDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_notice);

        ((TextView) findViewById(R.id.dialog_title)).setText("温馨提示");
        ((TextView) findViewById(R.id.dialog_message)).setText("您的拼团次数已用完，暂时无法参与拼团");
        // A single button: the cancel half and its divider are hidden.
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
