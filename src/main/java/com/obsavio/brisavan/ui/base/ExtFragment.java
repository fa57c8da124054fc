package com.obsavio.brisavan.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. The view is inflated from getLayoutId; once it exists initView
 * gets it, then initData runs.
 */
public abstract class ExtFragment extends Fragment {

    /**
     * The hosting context, set in onAttach.
     */
    public Context mContext;
    /**
     * Shown by checkEmpty(true); set by the subclass in initView.
     */
    protected View emptyLayout;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    /**
     * Runs after initView, so the views exist.
     */
    protected void initData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public <T extends View> T F(View parent, int id) {
        return findView(parent, id);
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Throwable throwable) {
        showToast(throwable.getMessage());
    }

    public void checkEmpty(boolean isEmpty) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }
}
