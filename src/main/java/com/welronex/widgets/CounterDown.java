/*
 * Adapts Android's CountDownTimer to two callbacks: each tick passes the remaining milliseconds to
 * OnTickListener, and the end calls OnTimerFinishedListener. Both listeners are called without
 * null checks, so both must be supplied.
 */
package com.welronex.widgets;

import android.os.CountDownTimer;

public class CounterDown extends CountDownTimer {
    private OnTickListener mOnTickListener;
    private OnTimerFinishedListener mOnTimerFinishedListener;

    public CounterDown(long millisInFuture, long countDownInterval, OnTickListener onTickListener, OnTimerFinishedListener onTimerFinishedListener) {
        super(millisInFuture, countDownInterval);
        mOnTickListener = onTickListener;
        mOnTimerFinishedListener = onTimerFinishedListener;
    }

    @Override
    public void onTick(long millisUntilFinish) {
        mOnTickListener.onTick(millisUntilFinish);
    }

    @Override
    public void onFinish() {
        mOnTimerFinishedListener.finishTimer();
    }
}
