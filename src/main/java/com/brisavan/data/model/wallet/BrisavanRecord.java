/*
 * Serializable mutable holder, created through its no-argument constructor and setters because it
 * has no builder; @Data adds equals, hashCode and toString.
 */
package com.brisavan.data.model.wallet;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class BrisavanRecord  implements Serializable {

    private int lottNum;
    private int totalLottNum;
    private Date gmtCreate;
    private int isAdd;
    private String isAddName;
    private String tk;
    private int type;
    private String typeName;
    private long userId;

}
