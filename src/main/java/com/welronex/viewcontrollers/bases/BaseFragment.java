package com.welronex.viewcontrollers.bases;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welronex.utilties.TextUtility;

/**
 * Base for fragments that keeps the root view after creation. It tracks whether the fragment is
 * active so toasts are dropped while it is not.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View mFragmentView;
    protected boolean mIsFragmentActive;
    private String mFragmentTag;

    /**
     * getFragmentSimpleName runs from this constructor before subclass fields are initialized, so
     * implementations must not depend on instance fields.
     */
    public BaseFragment() {
        mFragmentTag = getFragmentSimpleName();
    }

    protected abstract void initializeViews(View view);

    protected abstract String getFragmentSimpleName();

    @Nullable
    @Override
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState);

    /**
     * The view is stored before initializeViews runs, so subclasses may already use mFragmentView
     * there.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFragmentView = view;
        initializeViews(mFragmentView);
    }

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

    /**
     * The fragment counts as active from onStart or onResume until onPause. Toasts requested in
     * between pause and the next start are skipped.
     */
    @Override
    public void onPause() {
        super.onPause();

        mIsFragmentActive = false;
    }


    /**
     * Shortcut method that shows a long toast with the given string,
     * only while the fragment is active.
     * */
    protected void toastStringForLong(String string) {
        if (mIsFragmentActive)
            TextUtility.toastStringForLong(getActivity(), string);
    }

    /**
     * Shortcut method that shows a long toast with the given string resource,
     * only while the fragment is active.
     * */
    protected void toastStringForLong(int id) {
        if (mIsFragmentActive)
            TextUtility.toastStringForLong(getActivity(), id);
    }

    /**
     * Posting runs the toast on the view's UI thread. mFragmentView must already be set by
     * onViewCreated, and the active check happens when the runnable runs, not when posted.
     */
    protected void toastFromNonUIThread(final String string) {
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                toastStringForLong(string);
            }
        });
    }

    protected void toastFromNonUIThread(final int id) {
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                toastStringForLong(id);
            }
        });
    }

    /**
     * Shortcut method, for starting a certain activity for result with requestCode.
     * @param c Class of Activity to open
     * */
    protected void goToActivityForResult(Class c, int requestCode) {
        Intent intent = new Intent(getContext(), c);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shortcut method, for starting a certain activity for result with requestCode and bundle
     * @param c Class of Activity to open
     * @param bundle Bundle to attach to activity intent
     * */
    protected void goToActivityForResult(Class c, int requestCode, Bundle bundle) {
        // The bundle is nested under the "bundle" extra, so the target activity must read it from
        // that key.
        Intent intent = new Intent(getContext(), c);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shortcut method, for starting a certain activity with bundle
     * @param c Class of Activity to open
     * @param bundle Bundle to attach to activity intent
     * */
    protected void goToActivity(Class c, Bundle bundle) {
        Intent intent = new Intent(getContext(), c);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    protected String getTextFromEditTextWithTrim(EditText editText){
        return TextUtility.getTextFromEditText(editText, true);
    }

    protected String getTextFromEditTextWithoutTrim(EditText editText){
        return TextUtility.getTextFromEditText(editText, false);
    }

    // Unchecked cast; interfaceType only serves type inference
    @SuppressWarnings("unchecked")
    protected <T> T castInterface(Class<T> interfaceType, Object object) {
        return (T) object;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public boolean isFragmentActive() {
        return mIsFragmentActive;
    }
}
