/*
 * Holds a total count as a String and a list of DataBean rows, each with eight String fields such
 * as title, price, blind_level and blind_probability. total is set separately from data, so
 * nothing guarantees it equals data.size(); a caller that needs the row count should use the list.
 * All accessors are plain reads and writes with no copying or validation.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;
import java.util.List;

public class ProductBean implements Serializable {
    private String total;
    private List<DataBean> data;

    public String getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * DataBean is a non-static inner class, so each row holds a reference to its ProductBean and
     * is created as product.new DataBean(). Serializing a row also serializes that enclosing bean.
     */
    public class DataBean implements Serializable{
        private String id;
        private String product_id;
        private String title;
        private String price;
        /**
         * blind_level and blind_level_name are stored separately, so a level and its name can
         * disagree if only one of them is set.
         */
        private String blind_level;
        private String blind_level_name;
        /**
         * blind_probability is plain text. It is never parsed or range-checked, and values across
         * rows are not required to add up to anything.
         */
        private String blind_probability;
        private String path;

        public String getId() {
            return id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getBlind_level() {
            return blind_level;
        }

        public String getBlind_level_name() {
            return blind_level_name;
        }

        public String getBlind_probability() {
            return blind_probability;
        }

        public String getPath() {
            return path;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setBlind_level(String blind_level) {
            this.blind_level = blind_level;
        }

        public void setBlind_level_name(String blind_level_name) {
            this.blind_level_name = blind_level_name;
        }

        public void setBlind_probability(String blind_probability) {
            this.blind_probability = blind_probability;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

}
