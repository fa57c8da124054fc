/*
 * Generic response envelope holding a status code, a message and a payload of type T, built
 * through Lombok's builder.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class JsonBean<T> implements Serializable {

    /**
     * Compare status with this value; nothing here sets status automatically.
     */
    public static final int SUCCESS = 200;

    private int status;
    private String msg;
    private T data;
}
