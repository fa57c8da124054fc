package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

/**
 * Draw state of the daily wheel: "-1" watch a video first, "0" may draw, "1" already drawn.
 */
public class MyNumBean implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }
}
