package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

/**
 * The balance returned after a recovery, as text.
 */
public class RecoveryBean implements Serializable {
    private String balance;

    public String getBalance() {
        return balance;
    }
}
