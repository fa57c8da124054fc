/*
 * Serializable holder for WeChat payment parameters: Lombok generates getters, setters,
 * value-based equals, hashCode and toString, and a builder for building instances.
 */
package com.brisavan.data.model.payment;

import java.io.Serializable;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
public class PaymentWechatInfo implements Serializable {
	private String appid;
	
	private long id;
	
	private String mchId;
	
	private String nonceStr;
	
	private String paySign;
	
	private String prepayId;
	
	private String sign;
	
	private long timeStamp;
	
	private String tk;
	

}
