package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

/**
 * One prize of the daily wheel. The drawn prize is matched to the wheel items by id; the name is
 * drawn in its sector.
 */
public class ChouJiangBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
