/*
 * Serializable mutable holder created with the no-argument constructor and setters; @Data bases
 * equality on every field, including id, so records differing only in id are unequal.
 */
package com.brisavan.data.model.wallet;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CoinsRecord  implements Serializable {

    private long accountId;
    private int coinsNum;
    private long id;
    private int totalCoinsNum;
    private Date gmtCreate;
    private int isAdd;
    private String isAddName;
    private String tk;
    private int type;
    private String typeName;
    private long userId;
}
