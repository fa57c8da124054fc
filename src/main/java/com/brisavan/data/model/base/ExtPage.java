/*
 * Serializable Lombok-built page of results that carries row bounds, page counts and totals
 * alongside one page's items.
 */
package com.brisavan.data.model.base;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ExtPage<T> implements Serializable  {

    public final static int DEFAULT_SIZE = 20;

    private int endRow;

    private int pageCount;

    private int pageNum;

    private int pageSize;

    private int startRow;

    private int totalCount;

    private List<T> dataList;

    public static int getDefaultSize() {
        return DEFAULT_SIZE;
    }

}
