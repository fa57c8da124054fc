/*
 * Serializable data holder pairing an amount, creation time and type codes with their names for a
 * user; Lombok adds accessors and a builder.
 */
package com.brisavan.data.model.wallet;

import java.io.Serializable;
import java.util.Date;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class BalanceRecord  implements Serializable {

    private double balanceNum;
    private Date gmtCreate;
    private int isAdd;
    private String isAddName;
    private String tk;
    private int type;
    private String typeName;
    private long userId;

}
