/*
 * Keeps one loading dialog for the whole process behind a lazily created singleton, so any screen
 * can open or close it. show dismisses any earlier dialog and builds a new one that cannot be
 * cancelled on the given context. hide dismisses it, and setText changes the message of the last
 * dialog built.
 */
package com.obsavio.brisavan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obsavio.brisavan.R;

/**
 * @Name LoadingDialog
 * @Description 自定义的对话框 为了能够对对话框进行全局控制，采取单例模式
 */
public class LoadingDialog {
    private static LoadingDialog instance;
    private Dialog dialog;
    private TextView messageView;
    private boolean showing;

    private LoadingDialog() {

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner one stops two threads that both passed it from building two instances.
     */
    public static LoadingDialog getInstance() {
        if (instance == null) {
            synchronized (LoadingDialog.class) {
                if (instance == null) {
                    instance = new LoadingDialog();
                }
            }
        }
        return instance;
    }

    //隐藏
    public void hide() {
        // Only a dialog marked as showing is dismissed, so calling hide twice or before show does
        // nothing.
        if (showing) {
            showing = false;
            dialog.dismiss();
            dialog = null;
        }
    }

    //展示
    public void show(Context context, String message) {
        if (context == null) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            showing = false;
            dialog = null;
        }
        try {
            dialog = new Dialog(context, R.style.LoadingDialogTheme);
            dialog.setContentView(R.layout.dialog_loading);
            messageView = dialog.findViewById(R.id.text);
            // Neither a touch outside nor the back key closes it, so only hide or a later show
            // removes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // A dialog still showing from an earlier call was dismissed above, so hide closes the one shown here.
            if (!showing) {
                showing = true;
                messageView.setText(message);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a prior show, since messageView is only assigned there.
     */
    public void setText(String message) {
        messageView.setText(message);
    }
}
