// Stand-in for DialogX's city picker (com.kongzue.dialogx.citypicker, not served here): a dialog
// on DialogX's top activity with three wheels (province, city, area) over a small built-in list
// of regions; "确定" reports the chosen area with its division code.
package com.kongzue.dialogx.citypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.kongzue.dialogx.citypicker.interfaces.OnCitySelected;
import com.kongzue.dialogx.interfaces.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the seven cities listed below can be chosen. DialogX's city picker offers every province,
 * city and area of China on its own bottom-dialog wheels, while this stub uses a plain
 * AlertDialog.
 */
public class CityPickerDialog {
    /** province|city|code area,code area,... */
    private static final String[] REGIONS = {
            "北京市|北京市|110101 东城区,110102 西城区,110105 朝阳区,110108 海淀区",
            "上海市|上海市|310101 黄浦区,310104 徐汇区,310115 浦东新区",
            "广东省|广州市|440103 荔湾区,440104 越秀区,440106 天河区",
            "广东省|深圳市|440303 罗湖区,440304 福田区,440305 南山区",
            "浙江省|杭州市|330102 上城区,330106 西湖区",
            "浙江省|宁波市|330203 海曙区",
            "江苏省|南京市|320102 玄武区,320104 秦淮区,320106 鼓楼区",
    };

    private NumberPicker province, city, area;

    public static CityPickerDialog build() {
        return new CityPickerDialog();
    }

    public CityPickerDialog show(final OnCitySelected listener) {
        Activity activity = BaseDialog.getTopActivity();
        if (activity == null) {
            return this;
        }
        province = new NumberPicker(activity);
        city = new NumberPicker(activity);
        area = new NumberPicker(activity);
        List<String> provinces = new ArrayList<>();
        for (String region : REGIONS) {
            String name = region.split("\\|")[0];
            if (!provinces.contains(name)) {
                provinces.add(name);
            }
        }
        fill(province, provinces);
        fillCities();
        province.setOnValueChangedListener((picker, oldVal, newVal) -> fillCities());
        city.setOnValueChangedListener((picker, oldVal, newVal) -> fillAreas());
        LinearLayout row = new LinearLayout(activity);
        for (NumberPicker picker : new NumberPicker[]{province, city, area}) {
            row.addView(picker, new LinearLayout.LayoutParams(0, -2, 1));
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择地区")
                .setView(row)
                .setPositiveButton("确定", (dialog, which) -> {
                    String[] codeAndName = selected(area).split(" ", 2);
                    listener.onSelect(codeAndName[0], selected(province), selected(city), codeAndName[1]);
                })
                .setNegativeButton("取消", null)
                .show();
        return this;
    }

    private static String selected(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private static void fill(NumberPicker picker, List<String> values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        picker.setValue(0);
    }

    private void fillCities() {
        List<String> cities = new ArrayList<>();
        for (String region : REGIONS) {
            String[] parts = region.split("\\|");
            if (parts[0].equals(selected(province))) {
                cities.add(parts[1]);
            }
        }
        fill(city, cities);
        fillAreas();
    }

    private void fillAreas() {
        List<String> areas = new ArrayList<>();
        for (String region : REGIONS) {
            String[] parts = region.split("\\|");
            if (parts[0].equals(selected(province)) && parts[1].equals(selected(city))) {
                for (String codeAndName : parts[2].split(",")) {
                    areas.add(codeAndName);
                }
            }
        }
        fill(area, areas);
    }
}
