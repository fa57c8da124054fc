/*
 * Joins several string resources into one string, looking each up in the application's resources.
 */
package com.brisavan.util;

import android.content.res.Resources;

import xyz.mxlei.mvvmx.base.BaseApplication;

public class ResourceStrings {
    /**
     * Fetched once when the class loads, so the application instance must exist before first use.
     */
    private static Resources resources = BaseApplication.getInstance().getResources();
    /**
     * 将多个string 资源拼接
     */
    public static String getString(int...resIds){
        StringBuilder stringBuilder = new StringBuilder();
        // No separator is added: ids for "a" then "b" give "ab", and no ids give an empty string.
        for(int res : resIds){
            stringBuilder.append(resources.getString(res));
        }
        return stringBuilder.toString();
    }
}
