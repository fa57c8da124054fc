/*
 * Holds the login form's state for data binding. username and password start as empty strings and
 * checked starts false; each is an ObservableField that notifies bound views when it changes.
 */
package com.obsavio.brisavan.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import xyz.mxlei.mvvmx.base.BaseViewModel;

public class LoginModel extends BaseViewModel {

    public ObservableField<String>username = new ObservableField<>("");
    public ObservableField<String>password = new ObservableField<>("");
    public ObservableField<Boolean> checked = new ObservableField<>(Boolean.FALSE);
    public LoginModel(@NonNull Application application) {
        super(application);
    }
}
