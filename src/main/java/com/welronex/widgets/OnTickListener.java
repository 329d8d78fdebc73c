/*
 * Tick callback: CounterDown passes remaining milliseconds, CounterUp elapsed ones.
 */
package com.welronex.widgets;

public interface OnTickListener {
    public void onTick(long millisUntilFinished);
}
