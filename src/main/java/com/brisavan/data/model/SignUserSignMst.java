/*
 * A user's sign-in record: day counts, sign count and last sign time.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class SignUserSignMst implements Serializable {
    private int days;
    private long id;
    /**
     * Lombok names the accessors isSign() and setSign() for this boolean.
     */
    private boolean isSign;
    private int powerId;
    private Date signTime;
    private int signTimes;
    private String tk;
    private int totalDays;
    private long userId;
}
