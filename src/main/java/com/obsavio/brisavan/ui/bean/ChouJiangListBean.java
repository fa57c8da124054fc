/*
 * Holds one page of daily-wheel records as read from a server response, with string page counters
 * and DataBean rows that carry only a creation time and a line of text.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of daily-wheel records. current_page and last_page come as numeric text.
 */
public class ChouJiangListBean implements Serializable {
    private String current_page;
    private String last_page;
    private List<DataBean> data;

    public String getCurrent_page() {
        return current_page;
    }

    public String getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String crt_time;
        /**
         * Returned as stored; no getter here formats or checks it.
         */
        private String info;

        public String getCrt_time() {
            return crt_time;
        }

        public String getInfo() {
            return info;
        }
    }
}
