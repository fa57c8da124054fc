/*
 * Holds one order's data as a serializable bean with no logic of its own: address, audit and order
 * states with their display names, prices and point amounts, payment, shipping and receipt dates,
 * and nested wallet, address and return-order objects. Lombok's @Data generates the accessors,
 * equals, hashCode and toString. Nothing here ties a state code to its name field, so callers set
 * both separately.
 */
package com.brisavan.data.model;

import com.brisavan.data.model.user.AddressInfo;
import com.brisavan.data.model.wallet.WalletInfo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderEntity implements Serializable {

    /**
     * 地址id
     */
    private long addressId;
    /**
     * 地址名称
     */
    private String addressName;
    /**
     * 审核日期
     */
    private Date auditDate;
    /**
     * 审核状态
     */
    private int auditState;
    /**
     * 审核状态名称
     */
    private String auditStateName;

    /**
     * Like the other amounts it is a double, so sums of points or money use binary floating point
     * and can round.
     */
    private double balancePoints;

    /**
     * Hand-written accessors like this one match what Lombok would generate, and Lombok skips
     * methods that already exist, so behaviour is the same either way.
     */
    public int getCoinsPoints() {
        return coinsPoints;
    }

    public void setCoinsPoints(int coinsPoints) {
        this.coinsPoints = coinsPoints;
    }

    /**
     * 使用币个数
     */
    private int coinsPoints;
    /**
     * 币转换金额
     */
    private double coinsToAmt;
    /**
     * 过期日期
     */
    private Date expireDate;
    /**
     * 创建日期
     */
    private Date gmtCreate;
    /**
     * 订单id
     */
    private long id;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 订单编号
     */
    private String orderCode;
    /**
     * 订单积分
     */
    private double orderPoints;
    /**
     * 退换货订单信息
     */
    private OrderReturnMst orderReturnMst;
    /**
     * 订单状态
     */
    private int orderState;
    /**
     * 订单状态名称
     */
    private String orderStateName;
    /**
     * 父节点id
     */
    private long parentId;
    /**
     * 付款时间
     */
    private Date payDate;
    /**
     * 付款积分
     */
    private double payPoints;
    /**
     * 付款类型
     */
    private int payType;
    /**
     * 付款名称
     */
    private String payTypeName;
    /**
     * 图片
     */
    private String picture;

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    /**
     * 预支付ID
     */
    private String prepayId;
    /**
     * 商品原价
     */
    private double price;
    /**
     * 商品id
     */
    private long productId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 商品售价
     */
    private double productPrice;
    /**
     * 收货时间
     */
    private Date receDate;
    /**
     * 收货人
     */
    private String receName;
    /**
     * 备注
     */
    private String remark;
    /**
     * 规则id
     */
    private long ruleId;
    /**
     * 发货时间
     */
    private Date sendDate;
    /**
     * 序列号
     */
    private int serialNo;
    /**
     * 状态
     */
    private int state;
    /**
     * 状态名称
     */
    private String stateName;

    private String tk;
    /**
     * 交易编号
     */
    private String tranCode;
    /**
     * 类型
     */
    private int type;
    /**
     * 类型名称
     */
    private String typeName;
    /**
     * 用户账户
     */
    private WalletInfo userAccount;
    /**
     * 用户id
     */
    private long userId;

    public double getCollageImprest() {
        return collageImprest;
    }

    public void setCollageImprest(double collageImprest) {
        this.collageImprest = collageImprest;
    }

    /**
     * 拼团预付款
     */
    private double collageImprest;


    /**
     * Independent of addressId and addressName above, with no code syncing them, so a caller
     * updating the address must set each.
     */
    private AddressInfo userAddress;

    public double getFinalPayment() {
        return finalPayment;
    }

    public void setFinalPayment(double finalPayment) {
        this.finalPayment = finalPayment;
    }

    /**
     * 尾款
     */
    private double finalPayment;

}
