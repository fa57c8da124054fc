/*
 * Holds a title, two price strings, a recovery string and a list of image strings, each behind a
 * plain getter and setter with no checks or conversion.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;
import java.util.List;

public class MangHeHomeBean implements Serializable {
    private String title;
    /**
     * one_price and three_price are unrelated text fields; neither is computed from the other, and
     * both need parsing before any arithmetic.
     */
    private String one_price;
    private String three_price;
    /**
     * imgArr is null until set. It is stored and returned by reference, so adding to the returned
     * list changes the bean.
     */
    private List<String> imgArr;
    private String recovery;

    public String getRecovery() {
        return recovery;
    }

    public void setRecovery(String recovery) {
        this.recovery = recovery;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOne_price() {
        return one_price;
    }

    public void setOne_price(String one_price) {
        this.one_price = one_price;
    }

    public String getThree_price() {
        return three_price;
    }

    public void setThree_price(String three_price) {
        this.three_price = three_price;
    }

    public List<String> getImgArr() {
        return imgArr;
    }

    public void setImgArr(List<String> imgArr) {
        this.imgArr = imgArr;
    }
}
