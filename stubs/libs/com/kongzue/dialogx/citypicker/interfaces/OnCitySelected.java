// Stand-in for DialogX's city picker callback (com.kongzue.dialogx.citypicker, not served here).
package com.kongzue.dialogx.citypicker.interfaces;

public interface OnCitySelected {
    /** code is the area's administrative division code. */
    void onSelect(String code, String provinceName, String cityName, String areaName);
}
