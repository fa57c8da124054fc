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
 * A dialog on dialog_common_notice: a title, a message and a confirm button that closes the
 * dialog and then calls onConfirm. With a cancel text, the cancel button beside it only closes
 * the dialog; with none, the cancel button and its divider are hidden.
 */
public abstract class CommonNoticeDialog extends Dialog {

    private final String title;
    private final String message;
    private final String cancelText;
    private final String confirmText;

    protected CommonNoticeDialog(@NonNull Context context, String title, String message,
                                 String cancelText, String confirmText) {
        super(context);
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_notice);

        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        TextView cancel = findViewById(R.id.dialog_cancel);
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
            findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        TextView confirm = findViewById(R.id.dialog_confirm);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });
    }

    /**
     * Called when the confirm button has closed the dialog. Does nothing here.
     */
    protected void onConfirm() {
    }
}
