/*
 * Serializable user data holder; Lombok generates accessors, equals, hashCode, toString and a
 * builder, the only way to create it outside this package.
 */
package com.brisavan.data.model.user;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class UserInfo implements Serializable {
    private double balance;
    private int coinsNum;
    private int collageNum;
    private int lottNum;
    private String openId;
    private String picture;
    private String sessionKey;
    private String tk;
    private String token;
    private String userCode;
    private long userId;
    private String uuid;
}
