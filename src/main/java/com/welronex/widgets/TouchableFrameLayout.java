/*
 * Frame layout that records the action of each touch event it dispatches and lets one listener see
 * every event before its children do.
 */
package com.welronex.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableFrameLayout extends FrameLayout {
    /**
     * Holds ACTION_UP until the first touch, the same value it reports after a finished touch.
     */
    private int touchEventAction = MotionEvent.ACTION_UP;
    private OnLayoutTouchListener mOnLayoutTouchListener;

    public TouchableFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Uses getAction, not getActionMasked, so for secondary pointers the stored value also
        // carries pointer-index bits.
        touchEventAction = ev.getAction();
        if (mOnLayoutTouchListener != null) {
            mOnLayoutTouchListener.onDispatchTouchEvent(ev);
        }
        // Dispatch proceeds normally afterward, so the listener only observes events and cannot
        // consume them.
        return super.dispatchTouchEvent(ev);
    }

    public int getTouchEventAction() {
        return touchEventAction;
    }

    public void setTouchEventAction(int touchEventAction) {
        this.touchEventAction = touchEventAction;
    }

    public OnLayoutTouchListener getOnLayoutTouchListener() {
        return mOnLayoutTouchListener;
    }

    public void setOnLayoutTouchListener(OnLayoutTouchListener onLayoutTouchListener) {
        mOnLayoutTouchListener = onLayoutTouchListener;
    }

    public interface OnLayoutTouchListener {
        void onDispatchTouchEvent(MotionEvent ev);
    }
}
