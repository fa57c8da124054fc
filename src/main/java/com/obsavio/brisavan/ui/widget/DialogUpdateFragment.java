/*
 * Builds an update prompt on the shared dialog_common_notice layout. newInstance stores the url
 * and description in the arguments, onCreate copies them into fields, and onViewCreated fills the
 * title, the message and both buttons. The fragment is meant to be made through newInstance,
 * because onCreate reads both values from getArguments.
 */
package com.obsavio.brisavan.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.BaseDialogFragment;
import com.obsavio.brisavan.ui.profile.AboutActivity;

/**
 * Offers a new app version. "立即更新" opens the download url in a browser; an empty description
 * shows a default line.
 */
public class DialogUpdateFragment extends BaseDialogFragment {

    /**
     * Copied from the arguments in onCreate and read later by the confirm button.
     */
    private String downloadUrl;
    private String desc;

    /**
     * Values travel in the arguments Bundle so they survive fragment recreation.
     */
    public static DialogUpdateFragment newInstance(String downloadUrl, String desc) {
        Bundle args = new Bundle();
        args.putString("url", downloadUrl);
        args.putString("desc", desc);
        DialogUpdateFragment fragment = new DialogUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false for the base class's outside-touch setting; this is the one behaviour the
     * prompt changes there.
     */
    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadUrl = getArguments().getString("url");
        desc = getArguments().getString("desc");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_notice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.dialog_title)).setText("发现新版本");
        ((TextView) view.findViewById(R.id.dialog_message)).setText(TextUtils.isEmpty(desc) ? "有新版本可以更新，是否现在更新？" : desc);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        cancel.setText("以后再说");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; no choice is recorded here.
                dismissAllowingStateLoss();
            }
        });
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        confirm.setText("立即更新");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the url first, while the fragment is still attached and getContext is
                // non-null, then closes the dialog.
                AboutActivity.openBrowser(getContext(), downloadUrl);
                dismissAllowingStateLoss();
            }
        });
    }
}
