/*
 * Serializable user record; Lombok @Data generates its getters, setters, equals, hashCode and
 * toString.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class BrisavanUser implements Serializable {
    private String code;
    private String index;
    private  String mobile;
    private String nickName;
    private String picture;
    private int state;
    /**
     * Stored separately from state; nothing here keeps the two consistent.
     */
    private String stateName;
    private Date time;
    private String tk;

}
