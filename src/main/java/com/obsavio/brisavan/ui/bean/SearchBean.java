/*
 * Holds five String values, id, name, userId, tk and gmtCreate, with plain getters and setters;
 * each is null until set.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

public class SearchBean implements Serializable {
    private String id;
    private String name;
    /**
     * Field names are part of the Java serialized form, so renaming userId or gmtCreate breaks
     * reading instances stored under the old names.
     */
    private String userId;
    /**
     * tk is kept as an opaque string; nothing here reads or checks its content.
     */
    private String tk;
    private String gmtCreate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getTk() {
        return tk;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
