package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

/**
 * One global parameter; only its value is read.
 */
public class NumBean implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }
}
