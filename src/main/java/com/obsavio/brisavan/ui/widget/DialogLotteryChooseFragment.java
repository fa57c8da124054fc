/*
 * Shows a dialog where the user picks how to enter a lottery draw: spend coins or watch a video.
 * newInstance stores id, coins and perCount in the arguments, and onCreate reads them back.
 * onViewCreated binds the views, wires the two radio buttons and ends by calling initVideoEnable,
 * which asks the server whether a video may be watched for this id and then selects and styles one
 * option. The lottery button reports the choice through OnLotteryListener as 1 or 2 and leaves
 * dismissing to the caller.
 */
package com.obsavio.brisavan.ui.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.BaseDialogFragment;
import com.brisavan.data.model.base.ExtResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

public class DialogLotteryChooseFragment extends BaseDialogFragment {

    private OnLotteryListener onLotteryListener;
    private boolean enableVideo;
    private RadioButton videoRb;
    private TextView videoTitleTxt;
    private TextView videoTxt;
    private TextView videStatustxt;
    private TextView videoNumTxt;
    private RelativeLayout videoRl;
    private RadioButton coinRb;
    private RelativeLayout coinRl;
    private TextView coinNumTxt;
    private TextView lotteryBtn;
    private long mId;
    private int coins;
    private int perCount;

    /**
     * Holds both option buttons, coin first and then video; restRb walks this list so that only
     * one of them stays checked.
     */
    private List<RadioButton> rbs = new ArrayList<>();


    /**
     * Posts {"id": mId} with the user's token to enableWatchVideo. A result code equal to
     * ExtResult.SUCCESS enables and preselects the video option, and any other code disables it
     * and selects coins. A failed request only prints the stack trace, so the video button keeps
     * the disabled state set in onViewCreated.
     */
    private void initVideoEnable() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", mId);
        AppContext.http()
                .enableWatchVideo(AppContext.user().getToken(),
                        AppContext.http().createBody(map))
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult extResult) throws Exception {
                        if (extResult.getC() == ExtResult.SUCCESS) {
                            enableVideo = true;
                            videoRb.setEnabled(true);
                            videoRl.setBackground(getResources().getDrawable(R.drawable.shan2_shape_left_white_line_10));
                            // Both buttons are set directly rather than through restRb, with the
                            // same result: video checked, coin unchecked, and the button labelled
                            // "watch now".
                            videoRb.setChecked(true);
                            lotteryBtn.setText("立即观看");
                            coinRb.setChecked(false);
                            coinRl.setBackground(getResources().getDrawable(R.drawable.shan2_shape_right_white_10));

                        } else {
                            enableVideo = false;
                            videoRb.setEnabled(false);
                            videoRl.setBackground(getResources().getDrawable(R.drawable.shan2_shape_right_white_10));


                            // The four video texts are drawn in the faded colour, the status text
                            // is shown and the radio button is hidden, so the video option cannot
                            // be picked.
                            videoTitleTxt.setTextColor(Color.parseColor("#FDD4D3"));
                            videoTxt.setTextColor(Color.parseColor("#FDD4D3"));
                            videoNumTxt.setTextColor(Color.parseColor("#FDD4D3"));
                            videStatustxt.setTextColor(Color.parseColor("#FDD4D3"));
                            videStatustxt.setVisibility(View.VISIBLE);
                            videoRb.setVisibility(View.GONE);

                            coinRb.setChecked(true);
                            coinRl.setBackground(getResources().getDrawable(R.drawable.shan2_shape_left_white_line_10));
                            lotteryBtn.setText("立即抽奖");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Values go into the arguments Bundle, so onCreate can read them back even after the fragment
     * is recreated.
     */
    public static DialogLotteryChooseFragment newInstance(long id, int coins, int perCount) {
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putInt("coins", coins);
        args.putInt("perCount", perCount);
        DialogLotteryChooseFragment fragment = new DialogLotteryChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unchecks every button in rbs and then checks rb; for example, restRb(videoRb) leaves coinRb
     * unchecked and videoRb checked.
     */
    private void restRb(RadioButton rb) {
        for (RadioButton radioButton : rbs) {
            radioButton.setChecked(false);
        }
        rb.setChecked(true);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean isTransparent() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLong and getInt return 0 for a missing key, so mId and perCount fall back to 0, just
        // as coins does through its explicit default.
        mId = getArguments().getLong("id");
        coins = getArguments().getInt("coins", 0);
        perCount = getArguments().getInt("perCount");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lottery_choose, container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoRl = view.findViewById(R.id.rl_ad);

        coinRl = view.findViewById(R.id.rl_coin);
        lotteryBtn = view.findViewById(R.id.btn_lottery);

        coinRb = view.findViewById(R.id.rb_coin);
        videoTitleTxt = view.findViewById(R.id.video_title);
        videoTxt = view.findViewById(R.id.video_txt);
        videStatustxt = view.findViewById(R.id.video_status);
        videoNumTxt = view.findViewById(R.id.video_num);


        // Choosing coins swaps the two backgrounds so the coin side carries the highlighted line,
        // and relabels the button "draw now".
        coinRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoRl.setBackground(getResources().getDrawable(R.drawable.shan2_shape_right_white_10));
                coinRl.setBackground(getResources().getDrawable(R.drawable.shan2_shape_left_white_line_10));
                lotteryBtn.setText("立即抽奖");
                restRb(coinRb);
            }
        });

        rbs.add(coinRb);
        videoRb = view.findViewById(R.id.rb_ad);
        // Stays disabled until initVideoEnable gets a success result from the server.
        videoRb.setEnabled(false);
        videoRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoRl.setBackground(getResources().getDrawable(R.drawable.shan2_shape_left_white_line_10));
                coinRl.setBackground(getResources().getDrawable(R.drawable.shan2_shape_right_white_10));
                lotteryBtn.setText("立即观看");
                restRb(videoRb);
            }
        });
        rbs.add(videoRb);
        coinNumTxt = view.findViewById(R.id.coin_num);
        // With coins = 30 this shows "（剩余可用金币30个）"; updateCoins later replaces it with its own
        // wording.
        coinNumTxt.setText("（剩余可用金币" + coins + "个）");

        TextView exchangeTxt = view.findViewById(R.id.txt_4);
        exchangeTxt.setText("使用金币兑换：     " + perCount + "个");


        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even after the host's state has been
                // saved, where dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.btn_lottery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 1: pay with coins, 2: watch a video
                if (onLotteryListener != null) {
                    // Any state where coinRb is unchecked reports 2, including when neither button
                    // is checked; with no listener the click does nothing.
                    onLotteryListener.onLottery(coinRb.isChecked() ? 1 : 2);
                }
            }
        });
        // Called last, so every view the server callback touches is already bound.
        initVideoEnable();

    }

    public void setOnLotteryListener(OnLotteryListener onLotteryListener) {
        this.onLotteryListener = onLotteryListener;
    }

    /**
     * Before onViewCreated has run, coinNumTxt is null and the call has no effect, so the label
     * then shows the count from the arguments.
     */
    public void updateCoins(int coins) {
        if (coinNumTxt != null) {
            coinNumTxt.setText("（可用金币" + coins + "个）");

        }
    }


    public interface OnLotteryListener {
        void onLottery(int type);
    }
}
