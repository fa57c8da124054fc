/*
 * Shows a fixed notice dialog with the lottery rules on the shared dialog_common_notice layout:
 * onCreateView inflates it, and onViewCreated fills in title and message, hides the cancel button
 * with its divider and makes the confirm button the only way out.
 */
package com.obsavio.brisavan.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.BaseDialogFragment;

/**
 * Rules of the product lottery, closed by its single button.
 */
public class DialogLotteryRuleFragment extends BaseDialogFragment {

    /**
     * Takes no parameters; the empty arguments Bundle is set anyway, so getArguments returns
     * non-null.
     */
    public static DialogLotteryRuleFragment newInstance() {
        Bundle args = new Bundle();
        DialogLotteryRuleFragment fragment = new DialogLotteryRuleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_notice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.dialog_title)).setText("抽奖规则");
        ((TextView) view.findViewById(R.id.dialog_message)).setText(
                "1. 使用金币兑换或观看视频，每次可获得一张抽奖券；\n"
                        + "2. 抽奖券全部发放后统一开奖；\n"
                        + "3. 开奖结果可在“我的抽奖”中查看，中奖后请在兑奖有效期内兑奖。");
        // The divider is hidden together with the cancel button so no separator remains beside the
        // single confirm button.
        view.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        confirm.setText("我知道了");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss rather than dismiss, so a tap after the activity saved
                // its state does not throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
