/*
 * Holds eight link strings, including url, short_url, schema_url and the we_app_web_view pair,
 * each behind a plain getter and setter. None of them is derived from another, so a caller
 * choosing one must handle any of them being null or empty on its own.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

public class UrlBean implements Serializable {
    /**
     * The fields are independent: setting url does not fill short_url or mobile_url, and no
     * fallback from one to another exists here.
     */
    private String url;
    private String mobile_url;
    private String schema_url;
    private String short_url;
    private String mobile_short_url;
    private String we_app_web_view_url;
    private String we_app_web_view_short_url;
    /**
     * tz_schema_url is a separate value from schema_url; the two are never compared or merged
     * here.
     */
    private String tz_schema_url;

    public String getUrl() {
        return url;
    }

    public String getMobile_url() {
        return mobile_url;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public String getShort_url() {
        return short_url;
    }

    public String getMobile_short_url() {
        return mobile_short_url;
    }

    public String getWe_app_web_view_url() {
        return we_app_web_view_url;
    }

    public String getWe_app_web_view_short_url() {
        return we_app_web_view_short_url;
    }

    public String getTz_schema_url() {
        return tz_schema_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMobile_url(String mobile_url) {
        this.mobile_url = mobile_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public void setMobile_short_url(String mobile_short_url) {
        this.mobile_short_url = mobile_short_url;
    }

    public void setWe_app_web_view_url(String we_app_web_view_url) {
        this.we_app_web_view_url = we_app_web_view_url;
    }

    public void setWe_app_web_view_short_url(String we_app_web_view_short_url) {
        this.we_app_web_view_short_url = we_app_web_view_short_url;
    }

    public void setTz_schema_url(String tz_schema_url) {
        this.tz_schema_url = tz_schema_url;
    }
}
