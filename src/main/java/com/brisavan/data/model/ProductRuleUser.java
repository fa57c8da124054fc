/*
 * Carries one user entry as a Lombok bean with accessors, equality over every field, and a builder
 * for construction.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ProductRuleUser implements Serializable {
    private String index;
    private String mobile;
    private String nickName;
    private String picture;
    private int state;
    private String stateName;
    private String time;
    private String tk;
}
