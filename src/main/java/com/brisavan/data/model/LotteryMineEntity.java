/*
 * Serializable lottery record that adds product name, rule state and its display name to level,
 * state and type fields; identifiers are held as long values.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class LotteryMineEntity implements Serializable {
    private String code;
    private Date gmtCreate;
    private long id;
    private int level;
    private String levelName;
    private String nickName;
    private String picture;
    private long pointsId;
    private long productId;
    private String productName;
    private long ruleId;
    private int ruleState;
    private String ruleStateName;
    private int serialNo;
    private long shopId;
    private int state;
    private String stateName;
    private String tk;
    private int type;
    private String typeName;
    private long usId;
    private long userId;
    private int startNum;
    private int convertAmount;
}
