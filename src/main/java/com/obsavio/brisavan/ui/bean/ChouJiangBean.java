package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

/**
 * One prize of the daily wheel. The drawn prize is matched to the wheel items by id.
 */
public class ChouJiangBean implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
