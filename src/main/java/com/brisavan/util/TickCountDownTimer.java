/*
 * Forwards CountDownTimer's tick and finish callbacks to one optional listener; counting still
 * begins only through the inherited start().
 */
package com.brisavan.util;

import android.os.CountDownTimer;

public class TickCountDownTimer extends CountDownTimer {

    public TickCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Holds a single listener, replaced on each setOnTickListener call; while it is null,
     * callbacks are dropped.
     */
    TickListener listener;
    @Override
    public void onFinish() {
        if(listener != null){
            listener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(listener != null){
            listener.onTick(millisUntilFinished);
        }
    }

    public void setOnTickListener(TickListener listener){
        this.listener = listener;
    }

    public interface TickListener{
        void onFinish();
        void onTick(long millis);
    }
}
