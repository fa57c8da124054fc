/*
 * Shows short, centered toasts with a custom layout, built from the application context, and
 * collapses repeats. One shared Toast is normally reused, and the last message with its time
 * decides whether a call is dropped or gets a new toast.
 */
package com.obsavio.brisavan.ui.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.obsavio.brisavan.R;
import com.brisavan.util.ResourceStrings;

import xyz.mxlei.mvvmx.base.BaseApplication;

public class ToastUtil {
    private static Toast toast = makeToast();
    private static long lastShowTime;
    private static String lastMessage;

    private static Toast makeToast() {
        Toast toast = new Toast(BaseApplication.getInstance());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.toast_layout, null));

        return toast;
    }

    public static void show(int... ids) {
        show(ResourceStrings.getString(ids));
    }

    // Within 2 seconds of the last toast, the same message is skipped and a different one gets a fresh toast.
    public static void show(String message) {
        // Null or empty messages are ignored and leave the timer and last message untouched.
        if (TextUtils.isEmpty(message)) return;

        long now = System.currentTimeMillis();
        // More than 2 seconds after the last toast, any message reuses the shared toast. For
        // example, a call 2500 ms later goes through even with the same text.
        if (now - lastShowTime > 2000L) {
            lastShowTime = now;
            lastMessage = message;
        } else {
            if (message.equals(lastMessage)) {
                return;
            }

            lastShowTime = now;
            lastMessage = message;

            toast = makeToast();
        }

        toast.setText(message);
        toast.show();
    }
}
