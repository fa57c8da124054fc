package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

/**
 * Today's remaining count, kept as the text the server sends.
 */
public class DangRiBean implements Serializable {
    private String num;

    public String getNum() {
        return num;
    }
}
