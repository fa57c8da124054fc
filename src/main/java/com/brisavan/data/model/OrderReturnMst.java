/*
 * Serializable record holding two nested lists plus scalar fields, with Lombok accessors and
 * equality that also compares those lists.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class OrderReturnMst implements Serializable {
    private  Date gmtCreate;
    private  long id;
    private  long orderId;
    /**
     * Null until set; the Lombok setter stores the caller's list reference, so later changes to
     * that list show here.
     */
    private  List<OrderReturnAttch> orderReturnAttchList;
    private  List<OrderReturnDtl> orderReturnDtlList;
    private  long productId;
    private  String remark;
    private  int state;
    private  String tk;
    private  String tranCode;
    private  int type;
    private  long userId;

}
