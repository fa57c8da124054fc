/*
 * Holds two String link values, url and mobile_url, as a Serializable pair with plain accessors
 * and no checks on their content.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

public class ShouQuanBean implements Serializable {

    private String url;
    private String mobile_url;

    public String getUrl() {
        return url;
    }

    public String getMobile_url() {
        return mobile_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMobile_url(String mobile_url) {
        this.mobile_url = mobile_url;
    }
}
