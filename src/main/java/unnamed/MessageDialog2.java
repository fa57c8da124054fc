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
 * Prize message shown when the daily wheel stops on a prize. prizeId is the id of that prize; the
 * prize itself appears in the draw records, which the screen reloads at the same time.
 */
public class MessageDialog2 extends Dialog {

    private String prizeId;

    public MessageDialog2(@NonNull Context context, String prizeId) {
        super(context);
        this.prizeId = prizeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_notice);

        ((TextView) findViewById(R.id.dialog_title)).setText("恭喜中奖");
        ((TextView) findViewById(R.id.dialog_message)).setText("恭喜您抽中奖品，奖品详情可在抽奖记录中查看");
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
