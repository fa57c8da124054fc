/*
 * Builds a bottom-anchored payment-password dialog: onCreateDialog creates a full-width, untitled
 * Dialog with a transparent background and slide animation, then initView fills it in. initView
 * shows the amount from the "extra_content" argument, links the password field to its on-screen
 * keypad view, hands it the callback and shows the optional message. The callback is read only
 * once, during dialog creation, so setPaySuccessCallBack has to be called before the dialog is
 * shown.
 */
package com.obsavio.brisavan.ui.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.obsavio.brisavan.R;

public class DialogPayFragment extends DialogFragment implements View.OnClickListener {


    private PayPwdView payPwdView;
    private PayPwdView.InputFinishListener paySuccessCallBack;

    String message;


    public DialogPayFragment() {
    }

    public DialogPayFragment(String message) {
        this.message = message;
    }

    private void initView(Dialog view) {
        Bundle bundle = getArguments();
        // Without arguments the amount text keeps its layout value.
        if (bundle != null) {
            ((TextView) view.findViewById(R.id.money)).setText(bundle.getString("extra_content"));
        }
        payPwdView = view.findViewById(R.id.payPwd);
        PwdInputMethodView inputMethodView = view.findViewById(R.id.view_input);
        payPwdView.setInputMethodView(inputMethodView);
        payPwdView.setInputCallBack(paySuccessCallBack);
        view.findViewById(R.id.close).setOnClickListener(this);
        TextView otherTxt = view.findViewById(R.id.txt_other);
       // A null or empty message leaves txt_other with the visibility set in the layout.
       if (!TextUtils.isEmpty(message)){
           otherTxt.setVisibility(View.VISIBLE);
           otherTxt.setText(message);
       }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog builder = new Dialog(getActivity(), R.style.DialogTheme);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.dialog_pay);
        // Touching outside does nothing; only the close button dismisses through the UI.
        builder.setCanceledOnTouchOutside(false);
        Window dialogWindow = builder.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowBottomAnimation);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Full width and bottom gravity take effect only once they are written back with
        // setAttributes.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;

        dialogWindow.setAttributes(layoutParams);
        initView(builder);
        return builder;
    }


    public void setPaySuccessCallBack(PayPwdView.InputFinishListener paySuccessCallBack) {

        this.paySuccessCallBack = paySuccessCallBack;
    }


}
