/*
 * Controls a map pin view together with two base images beneath it. Slide-up and slide-down
 * animations swap which base is shown and maintain the mIsAnimating flag: the listeners set it
 * true when rising begins and false when descent begins. The estimated-time text on the pin starts
 * a pulsing ring and gates clicks, so the outer listener is called only while that text is
 * non-empty. Bounce permission is a one-shot flag that the string setter consumes.
 */
package com.welronex.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronex.R;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class PinView implements View.OnClickListener {
    private ImageView mIvPinBaseUp;
    private ImageView mIvPinBaseDown;
    private Animation mAnimPinSlideUp;
    private Animation mAnimPinSlideDown;
    private Context mContext;
    private View mIvPin;
    private View.OnClickListener mOnClickListener;
    private TextView mTvEstimatedTime;
    private PulsatorLayout mPulsatorLayout;
    private boolean mIsAnimating;
    /**
     * Starts true; the first non-empty string estimate clears it, and only setIsBounceAllowed
     * turns it back on.
     */
    private boolean mIsBounceAllowed;

    private Animation.AnimationListener mAnimationSlidingUpListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            setIsAnimating(true);
            // On lift, the raised base shows at once and the lowered one hides while keeping its
            // layout space.
            mIvPinBaseUp.setVisibility(View.VISIBLE);
            mIvPinBaseDown.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener mAnimationSlidingDownListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // The animating flag is cleared when the descent starts, not when it ends.
            setIsAnimating(false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The raised base is removed from layout only after the pin has landed, and then the
            // lowered base reappears.
            mIvPinBaseUp.setVisibility(View.GONE);
            mIvPinBaseDown.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public PinView(Context context, View ivPin, ImageView ivPinBasePinUp, ImageView ivPinBaseDown) {
        mContext = context;
        mIvPin = ivPin;
        mTvEstimatedTime = (TextView) mIvPin.findViewById(R.id.tv_estimated_time);
        mPulsatorLayout = (PulsatorLayout) mIvPin.findViewById(R.id.pulsator);
        // The pin listens for its own clicks so that onClick can filter them before they reach the
        // outer listener.
        mIvPin.setOnClickListener(this);
        mIvPinBaseUp = ivPinBasePinUp;
        mIvPinBaseDown = ivPinBaseDown;
        mAnimPinSlideUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_up_pin);
        mAnimPinSlideDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_pin);
        mAnimPinSlideUp.setAnimationListener(mAnimationSlidingUpListener);
        mAnimPinSlideDown.setAnimationListener(mAnimationSlidingDownListener);
        mIsBounceAllowed = true;
    }

    public void animateUp() {
        mIvPin.startAnimation(mAnimPinSlideUp);
    }

    public void animateDown() {
        mIvPin.startAnimation(mAnimPinSlideDown);
    }

    public View getPinView() {
        return mIvPin;
    }

    public ImageView getIvPinBaseUp() {
        return mIvPinBaseUp;
    }

    public ImageView getIvPinBaseDown() {
        return mIvPinBaseDown;
    }

    public void setVisibility(int visibility) {
        mIvPin.setVisibility(visibility);
        // Only the lowered base follows the pin's visibility; the raised base is left as the
        // animations set it.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            mIvPinBaseDown.setVisibility(View.INVISIBLE);
        } else {
            mIvPinBaseDown.setVisibility(View.VISIBLE);
        }
    }

    public void setEstimatedTimeString(String message) {
        if (mTvEstimatedTime != null) {
            mTvEstimatedTime.setText(message);
            // Pulsing starts once: the first non-empty message while bouncing is allowed clears
            // the flag, so later messages only change the text. An empty message never starts the
            // pulse.
            if (isBounceAllowed() && !TextUtils.isEmpty(message)) {
                setIsBounceAllowed(false);
                startPulse();
            }
        }
    }

    public void setEstimatedTimeString(int stringId) {
        if (mTvEstimatedTime != null) {
            mTvEstimatedTime.setText(stringId);
            // Unlike the string overload, a resource message pulses every time and ignores the
            // bounce flag.
            startPulse();
        }
    }

    private void startPulse() {
        if (mPulsatorLayout != null) {
            mPulsatorLayout.start();
        }
    }

    public boolean isIsAnimating() {
        return mIsAnimating;
    }

    public void setIsAnimating(boolean isAnimating) {
        mIsAnimating = isAnimating;
    }

    public void setIsBounceAllowed(boolean isBounceAllowed) {
        mIsBounceAllowed = isBounceAllowed;
    }

    public boolean isBounceAllowed() {
        return mIsBounceAllowed;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // A click passes through only when a listener is set and the estimate text is non-empty;
        // with no text view, no click passes.
        if (mOnClickListener != null && mTvEstimatedTime != null && !mTvEstimatedTime.getText().toString().isEmpty()) {
            mOnClickListener.onClick(v);
        }
    }
}
