/*
 * Serializable app version record with five string fields; Lombok generates the builder,
 * accessors, equals, hashCode and toString.
 */
package com.brisavan.data;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class AppVerBean implements Serializable {

    private String change;
    private String packages;
    private String desc;
    private String newVersion;
    private String force;
}
