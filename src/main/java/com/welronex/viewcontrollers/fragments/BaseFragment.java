/*
 * Base for the app's fragments. After a subclass inflates its view, onViewCreated stores it and
 * calls initializeViews, and each fragment acts as its own click listener. An active flag, set in
 * onStart and onResume and cleared in onPause, gates the toast helpers, so toasts are dropped
 * while the fragment is paused. The non-UI-thread variants post onto the stored view first. There
 * are also helpers to start activities with a Bundle under the "bundle" extra and to read EditText
 * text.
 */
package com.welronex.viewcontrollers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welronex.utilties.TextUtility;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * True from onStart or onResume until onPause; the toast helpers read it to decide whether to
     * show anything.
     */
    protected boolean mIsFragmentActive;
    protected View mFragmentView;
    /**
     * This field initializer runs during construction, so the subclass's getFragmentSimpleName is
     * called before the subclass's own fields are set. Implementations here return a class-name
     * constant, so this ordering does not affect the result.
     */
    private String mFragmentTag = getFragmentSimpleName();

    @Nullable
    @Override
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragmentView = view;
        initializeViews(mFragmentView);
    }

    /**
     * @param view Called from onViewCreated with the created view
     */
    protected abstract void initializeViews(View view);

    @Override
    public void onStart() {
        super.onStart();
        mIsFragmentActive = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsFragmentActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsFragmentActive = false;
    }

    protected void toastStringForLong(String string) {
        if (mIsFragmentActive) {
            TextUtility.toastStringForLong(getActivity(), string);
        }
    }

    protected void toastStringForLong(int stringId) {
        if (mIsFragmentActive) {
            TextUtility.toastStringForLong(getActivity(), stringId);
        }
    }

    protected void toastFromNonUIThread(final String string) {

        // mFragmentView is only set in onViewCreated, so this must not be called before then. The
        // active flag is checked when the runnable runs on the UI thread, not when it is posted.
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                toastStringForLong(string);
            }
        });
    }

    protected void toastFromNonUIThread(final int stringId) {

        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                toastStringForLong(stringId);
            }
        });
    }

    protected void goToActivityForResult(Class clazz, int requestCode) {
        Intent intent = new Intent(getContext(), clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void goToActivityForResult(Class clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getContext(), clazz);
        // The target activity reads these values from the "bundle" key of its intent extras.
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, requestCode);
    }

    protected void goToActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(getContext(), clazz);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    protected String getTextFromEditTextWithTrim(EditText et) {
        return TextUtility.getTextFromEditText(et, true);
    }

    protected String getTextFromEditTextWithoutTrim(EditText et) {
        return TextUtility.getTextFromEditText(et, false);
    }

    protected <T> T castInterface(Class<T> interfaceClass, Object castedObject) {
        // The cast is unchecked because of erasure, and interfaceClass only fixes T. A mismatched
        // object therefore throws ClassCastException where the result is assigned to a typed
        // variable, not inside this method.
        T object = (T) castedObject;
        return object;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    protected abstract String getFragmentSimpleName();
}
