package com.obsavio.brisavan.ui.bean;

import com.brisavan.data.model.base.ExtPage;

import java.io.Serializable;

/**
 * A page of invited users together with the number of rewards the invites earned.
 */
public class ExtPage1<T> implements Serializable {
    private ExtPage<T> userList;
    private int shareRewardCount;

    public ExtPage<T> getUserList() {
        return userList;
    }

    public int getShareRewardCount() {
        return shareRewardCount;
    }
}
