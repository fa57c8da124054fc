// Stand-in for DialogX's date picker callback (com.kongzue.dialogx.datepicker, not served here).
package com.kongzue.dialogx.datepicker.interfaces;

public interface OnDateSelected {
    /** month is 1-based; text is "yyyy-MM-dd". */
    void onSelect(String text, int year, int month, int day);
}
