/*
 * Serializable bean for one prize winner's record; Lombok @Data generates its getters, setters,
 * equals, hashCode and toString from these fields.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * @description : 获奖用户列表
 *
 */
@Data
public class LotteryPrizeUser implements Serializable {
    private String code;
    private String index;
    private String mobile;
    private String nickName;
    private String picture;
    /**
     * Primitive int, so an unset state reads as 0, never null, unlike the other fields.
     */
    private int state;
    private String stateName;
    private Date time;
    private String tk;
}
