/*
 * Lombok-built serializable holder for an Alipay payment order: app id, order number, amount,
 * notify path and signature.
 */
package com.brisavan.data.model.payment;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class PaymentAlipayInfo implements Serializable {

    private String appId;
    private String bizContent;
    private String body; //充值订单信息
    private Long id;
    private String notifyUrl; // 服务器异步通知页面路径
    private String outTradeNo; //订单号
    private String productCode;
    private String sign;
    private String subject;//交易名字
    private String tk;
    /**
     * Amount is kept as text, not a number.
     */
    private String totalAmount;

}
