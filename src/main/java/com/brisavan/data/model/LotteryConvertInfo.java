/*
 * Serializable record of one lottery conversion, holding identifiers plus level, state and type
 * codes beside their display names; Lombok generates accessors, equals, hashCode, toString and a
 * builder.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class LotteryConvertInfo implements Serializable {
    private String code;
    private Date gmtCreate;
    private int id;
    private int level;
    private String levelName;
    private String nickName;
    private String picture;
    private int pointsId;
    private int productId;
    private int ruleId;
    private int serialNo;
    private int shopId;
    private int state;
    private String stateName;
    private String tk;
    private int type;
    private String typeName;
    private int usId;
    private int userId;
}
