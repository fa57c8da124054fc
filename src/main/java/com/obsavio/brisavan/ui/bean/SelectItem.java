/*
 * Pairs a selection flag with a double amount. It is not Serializable, and its only constructor
 * takes both values, so it cannot be created empty.
 */
package com.obsavio.brisavan.ui.bean;

public class SelectItem {
    private boolean select;
    /**
     * num is a double, so a value such as 0.1 is held as the nearest binary fraction.
     */
    private double num;

    public SelectItem(boolean select, double num) {
        this.select = select;
        this.num = num;
    }

    public boolean isSelect() {
        return select;
    }

    public double getNum() {
        return num;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setNum(double num) {
        this.num = num;
    }
}
