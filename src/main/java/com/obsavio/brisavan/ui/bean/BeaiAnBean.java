package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;

/**
 * Authorisation state of the rebate account. bind is 0 while not yet authorised.
 */
public class BeaiAnBean implements Serializable {
    private int bind;

    public int getBind() {
        return bind;
    }
}
