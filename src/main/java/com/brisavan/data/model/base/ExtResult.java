/*
 * Generic serializable wrapper with Lombok builder and accessors, plus a public SUCCESS constant
 * equal to 1.
 */
package com.brisavan.data.model.base;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ExtResult<T> implements Serializable {

    public static final int SUCCESS = 1;

    private int c;
    private String d;
    private T r;

}
