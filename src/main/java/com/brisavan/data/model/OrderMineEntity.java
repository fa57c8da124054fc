/*
 * Serializable data holder for one order record, covering buyer, address, product, points, state
 * codes and dates; Lombok's @Data generates accessors, equals, hashCode and toString from all
 * fields, so nested objects count toward equality.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderMineEntity implements Serializable {

    private long addressId;

    private String addressName;

    private Date auditDate;

    /**
     * Numeric code paired with its display text in auditStateName; nothing here keeps the two in
     * step.
     */
    private int auditState;

    private String auditStateName;

    private double balancePoints;

    private double coinsPoints;

    private Date expireDate;

    private Date gmtCreate;

    private long id;

    private String ip;

    private String mobile;

    private String openId;

    private String orderCode;

    private double orderPoints;

    private int orderState;

    private String orderStateName;

    private long parentId;

    private Date payDate;

    private double payPoints;

    private int payType;

    private String picture;

    private String prepayId;

    private double price;

    /**
     * Nested product objects sit alongside the plain productId and ruleId fields, and nothing here
     * ties them together.
     */
    private ProductInfo product;

    private ProductBanner productAtt;

    private long productId;

    private String productName;

    private double productPrice;

    private ProductEntity productRule;

    private Date receDate;

    private String receName;

    private String remark;

    private long ruleId;

    private Date sendDate;

    private long serialNo;

    private int state;

    private String stateName;

    private String title;

    private String tk;

    private String tranCode;

    private int type;

    private String typeName;

    private long userId;

    private String collageImprest;

}
