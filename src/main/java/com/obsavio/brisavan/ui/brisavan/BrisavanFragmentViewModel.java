/*
 * View model with no state; its constructor calls the empty init hook.
 */
package com.obsavio.brisavan.ui.brisavan;

import android.app.Application;

import androidx.annotation.NonNull;

import xyz.mxlei.mvvmx.base.BaseViewModel;

public class BrisavanFragmentViewModel extends BaseViewModel {

    public BrisavanFragmentViewModel(@NonNull Application application) {
        super(application);
        init();
    }


    void init() {
    }

}
