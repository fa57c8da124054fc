/*
 * Groups a user's sign-in master record with its list of task rewards, all through Lombok
 * accessors.
 */
package com.brisavan.data.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SignDaysEntity implements Serializable {
    private long id;
    private List<SignTaskRewardList> taskRewardList;
    private String tk;
    private SignUserSignMst userSignMst;
}
