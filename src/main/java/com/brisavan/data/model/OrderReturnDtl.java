/*
 * Serializable data holder with Lombok-generated accessors and equality; numeric ids default to 0
 * until set.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderReturnDtl implements Serializable {

    private  Date dealTime;
    private  long id;
    private long mstId;
    private  String remark;
    private  String tk;
    private  long userId;
}
