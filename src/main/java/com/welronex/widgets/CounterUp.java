/*
 * Runs a CountDownTimer but reports elapsed rather than remaining time, then notifies
 * OnTimerFinishedListener at the end; both listeners must be non-null.
 */
package com.welronex.widgets;

import android.os.CountDownTimer;

public class CounterUp extends CountDownTimer {
    private OnTickListener mOnTickListener;
    private OnTimerFinishedListener mOnTimerFinishedListener;
    private long mCounterTime;

    public CounterUp(long millisInFuture, long countDownInterval, OnTickListener onTickListener, OnTimerFinishedListener onTimerFinishedListener) {
        super(millisInFuture, countDownInterval);
        mOnTickListener = onTickListener;
        mOnTimerFinishedListener = onTimerFinishedListener;
        mCounterTime = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed time is total minus remaining: with 10000 ms total and 7000 left, onTick
        // receives 3000.
        mOnTickListener.onTick(mCounterTime - millisUntilFinished);
    }

    @Override
    public void onFinish() {
        mOnTimerFinishedListener.finishTimer();
    }
}
