/*
 * Holds a user's profile, contact, session and real-name fields as one serializable value object,
 * and Lombok generates its accessors, builder, string form, equality and hash code.
 */
package com.brisavan.data.model.user;

import java.io.Serializable;
import java.util.Date;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@ToString
@EqualsAndHashCode
public class UserFullInfo implements Serializable {
    private Date birthday;
    private String city;
    private String code;
    private String country;
    private String encryptedData;
    private String gmtCreate;
    private long id;
    private String iv;
    private String logTime;
    private String mobile;
    private String nickName;
    private String openId;
    private long parentId;
    private String password;
    private String picture;
    private String province;
    private String sessionKey;
    private int sex;
    private String sign;
    private int state;
    /**
     * Nothing links this to birthday; setting either leaves the other unchanged.
     */
    private String strBirthday;
    private String strGmtCreate;
    private String tk;
    private String unionId;
    private String userCode;
    private String userName;


    private String uuid;
    private String validateCode;

    /**
     * 实名认证信息
     */
    private String realName;
    private String idNum;
    private String aliPayAcc;
    private String aliUserId;
    /**
     * These int fields have no meaning in this class beyond their value, and each defaults to 0.
     */
    private int isWxBind;
    private int isMobileBind;
    private int isAliBind;
    private int isRealNameAuth;
    private int realNameAuthState;
}
