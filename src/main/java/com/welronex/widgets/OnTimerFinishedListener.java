/*
 * Called by CounterDown and CounterUp when their timer completes.
 */
package com.welronex.widgets;

public interface OnTimerFinishedListener {
    public void finishTimer();
}
