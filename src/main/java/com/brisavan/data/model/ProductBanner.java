/*
 * Serializable record built through its Lombok builder; unset fields take 0 or null.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ProductBanner implements Serializable {
    private long id ;
    private int orderBy;
    private String path;
    private long productId;
    /**
     * Package-private, yet still gets Lombok accessors.
     */
    String tk;
}
