/*
 * Holds one product's data as a Lombok bean, where @Data adds accessors, equals, hashCode and
 * toString over every field, and @Builder supplies the builder used to construct it.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ProductInfo implements Serializable {
    private int amount;
    /**
     * The three banner lists are separate fields, and equality compares each list by its contents.
     */
    private List<ProductBanner> attList;
    private List<ProductBanner> turnList;
    private int category;
    private String categoryName;
    private int convertTimes;
    private List<ProductBanner> detailList;
    private long id;
    private double lowestPrice;
    private String name;
    private double price;
    private String remark;
    private double settlePrice;
    private long supplierId;
    private String supplierName;
    private String tk;
}
