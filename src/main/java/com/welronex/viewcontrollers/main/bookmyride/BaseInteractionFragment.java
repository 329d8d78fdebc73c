/*
 * Base for fragments that sit inside a parent fragment and show a message bar and a sliding info
 * panel. In onCreate it takes two optional callbacks from the parent. One receives the height of
 * the interaction area so a logo can be repositioned, and the other starts activities for result
 * on this fragment's behalf. Errors appear in the message bar on a pink background.
 * changeMessageForAWhile swaps in a temporary message and colour and restores the old ones after
 * four seconds. Both callbacks are cleared in onDetach, and onCreate sets them again.
 */
package com.welronex.viewcontrollers.main.bookmyride;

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
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.listeners.OnBackPressedListener;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.listeners.OnTemporaryMessageFinishListener;

abstract public class BaseInteractionFragment extends BaseFragment implements
        OnBackPressedListener, OnModelCompleteListener {
    protected View mVInfoLayout;
    protected View mVFragmentMessage;
    protected TextView mTvMessage;
    private OnGoogleLogoListener mOnGoogleLogoListener;

    private OnActivityOperationsListener mOnActivityOperationsListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is hosted directly by an activity, there is no parent, so both
        // listeners stay null and every call through them is skipped.
        onAttachBaseInteractionFragment(getParentFragment());
    }

    protected void onAttachBaseInteractionFragment(Fragment fragment) {
        if(fragment != null) {
            mOnGoogleLogoListener = castInterface(OnGoogleLogoListener.class, fragment);
            mOnActivityOperationsListener = castInterface(OnActivityOperationsListener.class, fragment);
        }
    }

    @Override
    protected void initializeViews(View view) {
        mVFragmentMessage = view.findViewById(R.id.include_fragment_message);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing true reports the interaction area's height once it has been laid out.
        View layoutInteraction = mFragmentView.findViewById(R.id.layout_interaction_area);
        changeGoogleLogoPosition(layoutInteraction, true);
        // The info panel is looked up after the super call; showOrHideInteractionFragments does
        // nothing until this field is set.
        mVInfoLayout = view.findViewById(R.id.layout_info);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void changeGoogleLogoPosition(View view, final boolean apply) {
        // Posting defers the read until after layout, when getHeight reports the measured height
        // instead of 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                // When apply is false, the listener is sent 0.
                int height = 0;
                if(apply) {
                    height = view.getHeight();
                }
                if(mOnGoogleLogoListener != null) {
                    mOnGoogleLogoListener.onChangeGoogleLogoListener(height);
                }
            }
        });
    }

    /**
     * Activities are started through the parent listener; without one, nothing starts and no error
     * is raised.
     */
    @Override
    protected void goToActivityForResult(Class clazz, int requestCode) {
        Intent intent = new Intent(getContext(), clazz);
        if(mOnActivityOperationsListener != null) {
            mOnActivityOperationsListener.
                    onBaseInteractionStartActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void goToActivityForResult(Class clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getContext(), clazz);
        // The extras are nested under the single key "bundle" rather than merged into the intent's
        // own extras.
        intent.putExtra("bundle", bundle);
        if(mOnActivityOperationsListener != null) {
            mOnActivityOperationsListener.
                    onBaseInteractionStartActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        setTextMessageBackgroundColor(R.color.pink_color);
        // Exact, case-sensitive match: only this one server message is replaced with a localized
        // string.
        if(error.getMessage().equals("USER NOT INITIALIZED")) {
            setTextMessage(R.string.user_not_initialized_error);
        } else {
            setTextMessage(error.getMessage());
        }
    }

    protected void changeMessageForAWhile(String temporaryMessage, final int temporaryColorId,
                                          final OnTemporaryMessageFinishListener onTemporaryMessageFinishListener) {
        // Without the message view, nothing changes and the finish listener is never called.
        if(mVFragmentMessage != null) {
            final String lastMessage = getTextMessage();
            final int lastColor;
            // The old colour is read from the background's ColorDrawable only on HONEYCOMB and
            // later; earlier versions keep 0 and skip the restore.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                lastColor = getTextMessageBackgroundColor();
            } else {
                lastColor = 0;
            }

            setTextMessage(temporaryMessage);
            setTextMessageBackgroundColor(temporaryColorId);

            // Restore the previous message and color after a delay
            mFragmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTextMessage(lastMessage);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // lastColor is a resolved colour value, not a resource id, so it is set
                        // directly instead of through setTextMessageBackgroundColor.
                        mVFragmentMessage.setBackgroundColor(lastColor);
                    }
                    if(onTemporaryMessageFinishListener != null) {
                        onTemporaryMessageFinishListener.onTemporaryMessageFinish();
                    }
                }
            }, 4000L);
        }
    }

    /**
     * Returns null once detached; otherwise formatting is delegated to ComputationsUtility with
     * the abbreviation flag.
     */
    public String getTimeDifferenceString(float time, boolean abbriveation) {
        if(getContext() == null) {
            return null;
        }
        return ComputationsUtility.getInstance(getContext().getApplicationContext()).
                getTimeString(time, abbriveation);
    }

    public String getDistanceString(float distanceInMeters) {
        return ComputationsUtility.getInstance(getContext().getApplicationContext()).
                getDistanceString(distanceInMeters);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callbacks keeps this fragment from calling into a parent it no longer
        // belongs to.
        mOnGoogleLogoListener = null;
        mOnActivityOperationsListener = null;
    }

    /**
     * The animation runs only when the requested state differs: shown with show true, or not shown
     * with show false, returns at once. isShown is also false when an ancestor is hidden.
     */
    public void showOrHideInteractionFragments(final boolean show) {
        Context context = getContext();
        // Animate only when the requested visibility differs from the current one
        if(context != null && mVInfoLayout != null &&
                !(mVInfoLayout.isShown() && show) &&
                !(!mVInfoLayout.isShown() && !show)) {
            Animation animation;
            if(show) {
                animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            } else {
                animation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The panel is made visible as the slide-up starts so the motion can be seen,
                    // and set to GONE only after the slide-down ends.
                    if(show) {
                        mVInfoLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(!show) {
                        mVInfoLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mVInfoLayout.startAnimation(animation);
        }
    }

    protected void setTextMessage(String message) {
        if(mTvMessage != null) {
            mTvMessage.setText(message);
        }
    }

    protected String getTextMessage() {
        return mTvMessage.getText().toString();
    }

    protected void setTextMessage(int stringResId) {
        if(mTvMessage != null) {
            mTvMessage.setText(stringResId);
        }
    }

    /**
     * Takes a colour resource id and resolves it against the context, whereas the getter below
     * returns a resolved colour value.
     */
    protected void setTextMessageBackgroundColor(int colorResId) {
        if(mVFragmentMessage != null) {
            mVFragmentMessage.setBackgroundColor(
                    ContextCompat.getColor(getContext(), colorResId));
        }
    }
    protected int getTextMessageBackgroundColor() {
        // Returns 0 when there is no message view; otherwise the background must be a
        // ColorDrawable for the cast to succeed.
        return mVFragmentMessage == null ? 0 : ((ColorDrawable) mVFragmentMessage.getBackground()).getColor();
    }

    public interface OnActivityOperationsListener {
        void onBaseInteractionStartActivityForResult(Intent intent, int requestCode);
    }

    public interface OnGoogleLogoListener {
        /**
         * heightDifference is the interaction area's measured height, or 0 when the adjustment is
         * not applied.
         */
        void onChangeGoogleLogoListener(int heightDifference);
    }
}
