package com.brisavan.data.model.wallet;

import java.io.Serializable;

import lombok.Data;

/**
 * One withdraw or recharge record. gmtCreate is shown as the server sends it.
 */
@Data
public class WithdrawRecord implements Serializable {

    private String modeName;
    private double realAmt;
    private String stateName;
    private String gmtCreate;
}
