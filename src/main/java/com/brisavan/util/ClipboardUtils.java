/*
 * Copies text to and reads text from the system clipboard as plain-text ClipData.
 */
package com.brisavan.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static void setClipboard(Context context, String str){
        ClipboardManager cm= (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData= ClipData.newPlainText("Label",str);
        cm.setPrimaryClip(clipData);
    }

    public String getClipboard(Context context){
        ClipboardManager cm= (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns an empty string when there is no primary clip; otherwise only the first item is
        // read, and coerceToText turns non-text items into text.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).coerceToText(context).toString() : "";
    }
}
