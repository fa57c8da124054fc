/*
 * Shows a privacy-consent dialog that cannot be cancelled by touch and reports the user's answer.
 * The agree and disagree buttons each call OnPrivacyListener.onAgree with true or false and then
 * dismiss. The two link buttons open SettingPrivacyActivity with a title and a URL from DocUrls,
 * and the dialog stays open behind it. If no listener is set, the dialog simply closes with no
 * answer reported.
 */
package com.obsavio.brisavan.ui.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.profile.SettingPrivacyActivity;
import com.brisavan.app.DocUrls;

public class DialogPrivacyFragment extends DialogFragment {


    private OnPrivacyListener privacyListener;

    public DialogPrivacyFragment() {
    }

    public static DialogPrivacyFragment newInstance() {
        Bundle args = new Bundle();
        DialogPrivacyFragment fragment = new DialogPrivacyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy, container);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // The transparent window background lets only the inflated layout show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 4是返回键，82是菜单键
                boolean flag = false;
                // Returning true consumes the key, so menu presses are swallowed. Back returns
                // false and falls through to the dialog's own handling, which setCancelable(false)
                // above governs.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        flag = false;
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        flag = true;
                        break;
                }
                return flag;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before dismiss, so it runs while the dialog is still
                // attached.
                if (privacyListener != null) {
                    privacyListener.onAgree(false);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyListener != null) {
                    privacyListener.onAgree(true);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.btn_user_protoc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement page titled "用户协议"; the privacy button below does the
                // same with "隐私政策" and the privacy policy URL.
                SettingPrivacyActivity.toActivity(getContext(), "用户协议", DocUrls.userAgreementUrl);
            }
        });
        view.findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPrivacyActivity.toActivity(getContext(), "隐私政策", DocUrls.privacyPolicyUrl);
            }
        });
    }

    public void setOnPrivacyListener(OnPrivacyListener privacyListener) {
        this.privacyListener = privacyListener;
    }

    /**
     * agree is true for the agree button and false for disagree.
     */
    public interface OnPrivacyListener {
        void onAgree(boolean agree);
    }
}
