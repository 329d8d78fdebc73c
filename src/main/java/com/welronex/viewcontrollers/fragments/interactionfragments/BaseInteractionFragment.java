/*
 * Base for fragments placed in a parent fragment's interaction area, giving them a message banner,
 * error display, temporary messages and a slide animation for the info layout. onCreate binds
 * listeners from the parent through onAttachBaseInteractionFragment, which subclasses extend to
 * bind their own, and onDetach clears them. After the view is created, it reports the interaction
 * area's height to the parent so the map's logo can move clear of it. Activities started for a
 * result go through the parent's OnActivityOperationsListener instead of being launched here.
 */
package com.welronex.viewcontrollers.fragments.interactionfragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.utilties.ComputationsUtility;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.listeners.OnBackPressedListener;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.listeners.OnTemporaryMessageFinishListener;
import com.welronex.viewcontrollers.fragments.BaseFragment;

public abstract class BaseInteractionFragment extends BaseFragment implements OnBackPressedListener, OnModelCompleteListener {

    protected TextView mTvMessage;
    protected View mVFragmentMessage;
    private OnActivityOperationsListener mOnActivityOperationsListener;
    private OnGoogleLogoListener mOnGoogleLogoListener;
    protected View mVInfoLayout;
    /**
     * Counts temporary messages still showing, so only the first saves the banner and only the
     * last restores it.
     */
    private int mPendingTemporaryMessages;
    private String mSavedMessage;
    private int mSavedColorArgb;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParentFragment is null for a fragment that is not nested, in which case no listeners
        // are bound.
        onAttachBaseInteractionFragment(getParentFragment());
    }

    @SuppressWarnings("WeakerAccess")
    protected void onAttachBaseInteractionFragment(Fragment fragment) {
        if (fragment != null) {
            mOnGoogleLogoListener = castInterface(OnGoogleLogoListener.class, fragment);
            mOnActivityOperationsListener = castInterface(OnActivityOperationsListener.class, fragment);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass layout has to contain layout_interaction_area and, for the slide animation,
        // layout_info.
        changeGoogleLogoPosition(mFragmentView.findViewById(R.id.layout_interaction_area), true);
        mVInfoLayout = view.findViewById(R.id.layout_info);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void changeGoogleLogoPosition(final View view, final boolean apply) {
        // Posting delays the height read until after layout, when getHeight is measured. With
        // apply false, 0 is reported instead.
        view.post(new Runnable() {

            @Override
            public void run() {
                int height = 0;

                if (apply) {
                    height = view.getHeight();
                }

                if (mOnGoogleLogoListener != null) {
                    mOnGoogleLogoListener.onChangeGoogleLogoListener(height);
                }
            }
        });
    }

    @Override
    protected void goToActivityForResult(Class clazz, int requestCode) {
        Intent intent = new Intent(getContext(), clazz);
        if (mOnActivityOperationsListener != null) {
            mOnActivityOperationsListener.onBaseInteractionStartActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void goToActivityForResult(Class clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getContext(), clazz);
        // The caller's bundle is nested under the "bundle" extra key, so the started activity has
        // to read it from there.
        intent.putExtra("bundle", bundle);
        if (mOnActivityOperationsListener != null) {
            mOnActivityOperationsListener.onBaseInteractionStartActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        if (mVFragmentMessage != null && mTvMessage != null) {
            mVFragmentMessage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_color));
            // The exact text "USER NOT INITIALIZED" is replaced by a localized string. Any other
            // message is shown as received.
            if (error.getMessage().equals("USER NOT INITIALIZED")) {
                mTvMessage.setText(getString(R.string.user_not_initialized_error));
            } else {
                mTvMessage.setText(error.getMessage());
            }
        }
    }

    /**
     * Shows a message and color for 4000 ms, then restores the banner. Overlapping calls share one
     * saved state. For example, with calls at 0 s and 1 s, the count goes 1 and then 2. The 4 s
     * expiry drops it to 1 without restoring, and the 5 s expiry drops it to 0 and restores the
     * original text and color.
     */
    protected void changeMessageForAWhile(final String temporaryMessage, int temporaryColorId,
                                          final OnTemporaryMessageFinishListener onTemporaryMessageFinishListener) {
        if (mVFragmentMessage != null && mTvMessage != null) {

            if (mPendingTemporaryMessages == 0) {
                mSavedMessage = mTvMessage.getText().toString();
                // Stays 0 below API 11, where neither reading nor restoring the color happens.
                mSavedColorArgb = 0;
                if (Build.VERSION.SDK_INT >= 11) {
                    // Expects the banner background to be a ColorDrawable.
                    mSavedColorArgb = ((ColorDrawable) mVFragmentMessage.getBackground()).getColor();
                }
            }
            mPendingTemporaryMessages++;
            mTvMessage.setText(temporaryMessage);
            mVFragmentMessage.setBackgroundColor(ContextCompat.getColor(getContext(), temporaryColorId));

            mFragmentView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPendingTemporaryMessages--;
                    if (mPendingTemporaryMessages == 0) {
                        mTvMessage.setText(mSavedMessage);
                        if (Build.VERSION.SDK_INT >= 11) {
                            mVFragmentMessage.setBackgroundColor(mSavedColorArgb);
                        }
                    }
                    // The callback runs for every expiry, not only the one that restores the
                    // banner.
                    if (onTemporaryMessageFinishListener != null) {
                        onTemporaryMessageFinishListener.onTemporaryMessageFinish();
                    }
                }
            }, 4000);
        }
    }

    /**
     * Returns null once the fragment has no context.
     */
    public String getTimeDifferenceString(float time, boolean abbriveation) {
        return getContext() == null ? null :
                ComputationsUtility.getInstance(getContext().getApplicationContext())
                        .getTimeString(time, abbriveation);
    }

    @SuppressWarnings("WeakerAccess")
    public String getDistanceString(float distanceInMeters) {
        return ComputationsUtility.getInstance(getContext().getApplicationContext()).getDistanceString(distanceInMeters);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnGoogleLogoListener = null;
        mOnActivityOperationsListener = null;
    }

    public void showOrHideInteractionFragments(final boolean show) {
        Context context = getContext();
        if (context == null || mVInfoLayout == null) {
            return;
        }

        // Animates only on a change of state. show with the layout hidden slides it up, and hide
        // with it shown slides it down. show while shown, or hide while hidden, fails one of the
        // two tests and does nothing.
        if (!mVInfoLayout.isShown() || !show) {
            if (mVInfoLayout.isShown() || show) {
                Animation a;
                if (show) {
                    a = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                } else {
                    a = AnimationUtils.loadAnimation(context, R.anim.slide_down);
                }
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Making it visible at the start and gone at the end lets both slides be
                        // seen in full.
                        if (show) {
                            mVInfoLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!show) {
                            mVInfoLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mVInfoLayout.startAnimation(a);
            }
        }
    }

    /**
     * Receives the interaction area height, or 0, to place the map logo.
     */
    public interface OnGoogleLogoListener {
        void onChangeGoogleLogoListener(int googleLogoHeight);
    }

    public interface OnActivityOperationsListener {
        void onBaseInteractionStartActivityForResult(Intent intent, int requestCode);
    }
}
