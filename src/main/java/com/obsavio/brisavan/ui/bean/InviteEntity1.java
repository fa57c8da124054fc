/*
 * Holds two String values, mobile and strGmtCreate, as a Serializable pair with plain getters and
 * setters. Both are null until set, and neither is validated or formatted.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

public class InviteEntity1 implements Serializable {
    private String mobile;
    private String strGmtCreate;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStrGmtCreate() {
        return strGmtCreate;
    }

    public void setStrGmtCreate(String strGmtCreate) {
        this.strGmtCreate = strGmtCreate;
    }
}
