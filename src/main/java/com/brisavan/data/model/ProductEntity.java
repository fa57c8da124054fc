/*
 * Holds a product's data as a serializable value object. Lombok generates getters, setters,
 * equals, hashCode, toString and a builder over every field. A nested holder carries an order
 * state.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@lombok.Data
@lombok.Builder
public class ProductEntity implements Serializable {

    private int activeType ;
    private int amount;
    private int collageNum ;
    private double collagePrice;
    private int convertAmount;
    private Date endTime;
    private Date expireDate;
    private int expireType;
    private long id;
    private int isTop ;
    private int joinState;
    private String joinStateName;
    private int joinUsers;
    private double killPrice;
    private double points2Rmb;
    private int lottType;
    private String picture;
    private int points;
    private double price;
    List<LotteryConvertInfo> lottConvertList;
    List<LotteryPrizeUser> prizeUserList;
    private long productId;
    private ProductInfo product ;
    private String productName;
    private double purchPrice;
    private List<ProductRuleUser> ruleUserList;
    private int startNum;
    private String startTime;
    private int state;
    private String stateName;
    private String title;
    private String tk;
    private double collageImprest;
    private double finalPayment;
    private long orderId;
    private int blindLevel;
    private orderEntity order;


    /**
     * As a non-static inner class, each instance needs an enclosing ProductEntity to be created,
     * and serializing one also serializes that enclosing object.
     */
    public class orderEntity implements Serializable{
        private int orderState;

        public int getOrderState() {
            return orderState;
        }

        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }
    }



}
