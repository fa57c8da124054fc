/*
 * Lombok-generated serializable holder for a pay-password change: old, new and repeated new
 * password, plus a validation code.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserPwd implements Serializable {

    private String newPayPwd;

    private String oldPayPwd;

    private String reNewPayPwd;

    private String tk;

    private long userId;

    private String validationCode;

}
