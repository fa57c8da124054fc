/*
 * Holds four Strings, order_sn, order_id, price and balance, with plain getters and setters and no
 * validation.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
    /**
     * order_sn and order_id are separate fields, so a caller must pick the one it needs; nothing
     * keeps them consistent.
     */
    private String order_sn;
    private String order_id;
    /**
     * price and balance are text. Exact decimal arithmetic needs parsing, for example new
     * BigDecimal("1.50"), which keeps the exact value.
     */
    private String price;
    private String balance;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

    public String getBalance() {
        return balance;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
