/*
 * Serializable Lombok @Data holder linking a stored path to a parent record through mstId.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderReturnAttch implements Serializable {

    private long id;

    private long mstId;

    private String path;

    private String tk;

}
