package com.obsavio.brisavan.ui.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionCallback;

/**
 * Base of the app's screens. onCreate sets the layout named by getLayoutId; the helpers below
 * look views up, show toasts and ask for runtime permissions.
 */
public abstract class ExtActivity extends AppCompatActivity {

    /**
     * This activity, set in onCreate. Helper classes outside the package read it.
     */
    public Context mContext;

    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * The callback of the request in flight; onRequestPermissionsResult reports to it.
     */
    private PermissionCallback mPermissionCallback;
    private List<String> mRequestedPermissions;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
    }

    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public <T extends View> T F(int id) {
        return findView(id);
    }

    public <T extends View> T F(View parent, int id) {
        return findView(parent, id);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the error's message; RxTransformers.exceptionTransformer gives network errors a
     * readable one.
     */
    public void showToast(Throwable throwable) {
        showToast(throwable.getMessage());
    }

    /**
     * Reports onGranted when every permission is held, at once if nothing has to be asked.
     * Otherwise the missing ones are asked for, and onDenied gets those the user refused.
     */
    public void requestRuntimePermisssions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        mPermissionCallback = callback;
        mRequestedPermissions = missing;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || mPermissionCallback == null) {
            return;
        }
        PermissionCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An interrupted request comes back with empty arrays: nothing was granted.
        if (permissions.length == 0) {
            denied.addAll(mRequestedPermissions);
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }
}
