/*
 * Carries one user's daily task: display text, progress counts, reward link and dates, with
 * Lombok-generated accessors, equality and toString.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class SignDailyTaskInfo implements Serializable {
    private String btnTitle;
    private boolean canDo;
    private int cond;
    private String content;
    /**
     * Boxed, so it may be null; unboxing a null count or value throws NullPointerException.
     */
    private Integer finishTimes;
    private long id;
    private Date lastTime;
    private Integer maxTimes;
    private String picture;
    private String rewardTitle;
    private long rewardId;
    private int seconds;
    private int state;
    private String subTitle;
    private Date taskDate;
    private long taskId;
    private int taskType;
    private String title;
    private String tk;
    private long userId;
    private Integer value;
}
