package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

/**
 * A product category: its id is passed on as the category filter and its name titles the tab.
 */
public class CategoryBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
