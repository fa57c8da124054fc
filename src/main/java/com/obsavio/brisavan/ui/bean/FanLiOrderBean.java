/*
 * Holds one page of rebate orders from a server response: integer page counters and DataBean rows
 * that describe each order. Unlike the other page beans here, the counters need no parsing, and
 * settle_status is the only field with a setter, so it is the only value a screen can change in
 * place on a loaded row.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of rebate orders. Here current_page and last_page are numbers.
 */
public class FanLiOrderBean implements Serializable {
    /**
     * If the parser never sets them they stay 0.
     */
    private int current_page;
    private int last_page;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * settle_status: "0" awaiting confirmation, "1" rebate can be claimed, "2" claimed, "3" audit
     * failed.
     */
    public static class DataBean implements Serializable {
        /**
         * A long, unlike the string ids of the other beans here.
         */
        private long id;
        private String goods_image;
        private String goods_name;
        private String order_sn;
        private String crt_time;
        private String payment;
        private String price;
        private String receiving_return;
        private String settle_status;

        public long getId() {
            return id;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getCrt_time() {
            return crt_time;
        }

        public String getPayment() {
            return payment;
        }

        public String getPrice() {
            return price;
        }

        public String getReceiving_return() {
            return receiving_return;
        }

        public String getSettle_status() {
            return settle_status;
        }

        /**
         * Changes only this in-memory row; nothing here sends the new status anywhere.
         */
        public void setSettle_status(String settle_status) {
            this.settle_status = settle_status;
        }
    }
}
