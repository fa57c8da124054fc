/*
 * Holds one page of entries: two int page counters and a list of DataBean rows, each row carrying
 * fifteen String fields behind plain getters and setters. No method here does any paging logic, so
 * callers read getData() for the rows and compare getCurrent_page() with getLast_page()
 * themselves. The list is stored and returned by reference, so edits made through the returned
 * list show up in the bean.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;
import java.util.List;

public class FanLiProductBean implements Serializable{
    /**
     * The counters are primitive ints, so an unset counter reads as 0 rather than null. A caller
     * cannot tell a missing value from an explicit 0.
     */
    private int current_page;
    private int last_page;
    /**
     * data stays null until setData is called, so callers must null-check before iterating. A null
     * list and an empty list are different states here.
     */
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * DataBean is a non-static inner class, so each instance keeps a hidden reference to an
     * enclosing FanLiProductBean. It can only be created as outer.new DataBean(), and serializing
     * a row also serializes that enclosing bean with all of its rows.
     */
    public class DataBean implements Serializable{
        private String id;
        private String price;
        private String coupon;
        private String goods_name;
        private String goods_sign;
        private String goods_image;
        private String goods_url;
        private String type;
        private String crt_time;
        private String expect_order;
        private String coupon_after_price;
        /**
         * rebate, coupon and coupon_after_price are independent text values; none of them is
         * computed from the others, and all are null until set.
         */
        private String rebate;
        private String receive_status;
        private String goods_id;
        private String goods_vice;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getCoupon() {
            return coupon;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_sign() {
            return goods_sign;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_url() {
            return goods_url;
        }

        public String getType() {
            return type;
        }

        public String getCrt_time() {
            return crt_time;
        }

        public String getExpect_order() {
            return expect_order;
        }

        public String getCoupon_after_price() {
            return coupon_after_price;
        }

        public String getRebate() {
            return rebate;
        }

        public String getReceive_status() {
            return receive_status;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_vice() {
            return goods_vice;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_sign(String goods_sign) {
            this.goods_sign = goods_sign;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public void setGoods_url(String goods_url) {
            this.goods_url = goods_url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCrt_time(String crt_time) {
            this.crt_time = crt_time;
        }

        public void setExpect_order(String expect_order) {
            this.expect_order = expect_order;
        }

        public void setCoupon_after_price(String coupon_after_price) {
            this.coupon_after_price = coupon_after_price;
        }

        public void setRebate(String rebate) {
            this.rebate = rebate;
        }

        public void setReceive_status(String receive_status) {
            this.receive_status = receive_status;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_vice(String goods_vice) {
            this.goods_vice = goods_vice;
        }
    }
}
