/*
 * One reward entry for a sign-in task, linking a product, reward type and value, with Lombok
 * accessors.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class SignTaskRewardList implements Serializable {
    private int cond;
    private long id;
    private long productId;
    private int rewardType;
    private int taskType;
    private String tk;
    private int value;
}
