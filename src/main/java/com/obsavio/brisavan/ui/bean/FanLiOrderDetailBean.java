/*
 * Carries one record as twenty-five String fields, each read and written through a plain getter
 * and setter pair with no checks or conversion. Every field starts as null and keeps whatever
 * reference the last setter call stored, so null, empty or malformed text passes through
 * unchanged. Because the class is Serializable, Java object serialization writes and reads all
 * twenty-five fields together.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * renaming a field changes that value, and reading back instances serialized before the change
 * then fails with InvalidClassException.
 */
public class FanLiOrderDetailBean implements Serializable{
    /**
     * Every field is a String, so values that look numeric, such as payment, price and goods_num,
     * are kept as text. Any arithmetic needs the caller to parse them first: Integer.parseInt("2")
     * gives 2, while null or non-numeric text throws NumberFormatException.
     */
    private String id;
    private String user_id;
    private String order_sn;
    private String goods_id;
    private String goods_name;
    /**
     * payment and price are separate fields, and nothing in this class relates them or derives one
     * from the other.
     */
    private String payment;
    private String price;
    private String goods_num;
    /**
     * crt_time, pay_time, settle_time and confirm_time are stored as raw text with no parsing.
     * Whatever format the source supplies is kept as is, and ordering them as dates needs parsing
     * by the caller.
     */
    private String crt_time;
    private String pay_time;
    /**
     * return_status, status and settle_status are free text rather than enums, so no set of
     * allowed values is enforced and an unexpected value is stored without complaint.
     */
    private String return_status;
    private String receiving_return;
    private String goods_image;
    private String goods_url;
    private String status;
    private String duoduo_user_id;
    private String supplier_id;
    private String settle_status;
    private String promotion_fee;
    private String promotion_plan_id;
    /**
     * coupon and coupon_after_price are independent values; nothing here computes the second from
     * price and the first.
     */
    private String coupon;
    private String coupon_after_price;
    private String audit_information;
    private String settle_time;
    private String confirm_time;

    /**
     * Each getter returns null for a field whose setter was never called.
     */
    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getPayment() {
        return payment;
    }

    public String getPrice() {
        return price;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getCrt_time() {
        return crt_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getReturn_status() {
        return return_status;
    }

    public String getReceiving_return() {
        return receiving_return;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public String getStatus() {
        return status;
    }

    public String getDuoduo_user_id() {
        return duoduo_user_id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public String getSettle_status() {
        return settle_status;
    }

    public String getPromotion_fee() {
        return promotion_fee;
    }

    public String getPromotion_plan_id() {
        return promotion_plan_id;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getCoupon_after_price() {
        return coupon_after_price;
    }

    public String getAudit_information() {
        return audit_information;
    }

    public String getSettle_time() {
        return settle_time;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    /**
     * Each setter assigns the given reference without copying or validation. Getters hand back
     * that same String, which cannot change since Strings are immutable.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public void setCrt_time(String crt_time) {
        this.crt_time = crt_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setReturn_status(String return_status) {
        this.return_status = return_status;
    }

    public void setReceiving_return(String receiving_return) {
        this.receiving_return = receiving_return;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDuoduo_user_id(String duoduo_user_id) {
        this.duoduo_user_id = duoduo_user_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public void setSettle_status(String settle_status) {
        this.settle_status = settle_status;
    }

    public void setPromotion_fee(String promotion_fee) {
        this.promotion_fee = promotion_fee;
    }

    public void setPromotion_plan_id(String promotion_plan_id) {
        this.promotion_plan_id = promotion_plan_id;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setCoupon_after_price(String coupon_after_price) {
        this.coupon_after_price = coupon_after_price;
    }

    public void setAudit_information(String audit_information) {
        this.audit_information = audit_information;
    }

    public void setSettle_time(String settle_time) {
        this.settle_time = settle_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }
}
