/*
 * Plain serializable banner record whose accessors, equals, hashCode and toString come from Lombok
 * @Data.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class BannerInfo implements Serializable {

    private int id;
    private int orderby;
    private String path;
    private String tk;
    private int type;
    /**
     * This is an int, not a String like path.
     */
    private int url;
}
