/*
 * Serializable Lombok bean with invite and ranking fields; ids are long and all dates are
 * java.util.Date.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 邀请记录,排名记录
 * </p>
 *
 */
@Data
public class InviteEntity implements Serializable {

    private long childUserId;
    private String childUserName;
    private Date endDate;
    private int gap;
    private Date gmtCreate;
    private long id;
    private int level;
    private String levelName;
    private long mstId;
    private int num;
    private String picture;
    private int rank;
    private Date startDate;
    private int state;
    private String stateName;
    /**
     * This is a Date like startDate, despite the str prefix, so it holds no formatted text.
     */
    private Date strEndDate;
    private Date strStartDate;
    private String title;
    private String tk;
    private Date useDate;
    private long userId;
    private Date warnDate;

}
