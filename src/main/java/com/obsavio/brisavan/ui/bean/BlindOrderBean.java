/*
 * Holds one page of blind-box orders as read from a server response: two page counters and a list
 * of DataBean rows, each row a read-only set of text fields. Nothing here parses or checks a
 * value; callers convert the numeric strings themselves.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of blind-box orders. current_page and last_page come as numeric text.
 */
public class BlindOrderBean implements Serializable {
    /**
     * Both counters are strings, so compared as text "10" sorts before "9"; parse them before
     * deciding whether another page exists.
     */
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
        private String id;
        private String image;
        private String title;
        private String num;
        private String price;
        private String crt_time;
        private String removed;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }

        public String getCrt_time() {
            return crt_time;
        }

        public String getRemoved() {
            return removed;
        }
    }
}
