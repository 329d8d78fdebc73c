package com.welronex.viewcontrollers.bases;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.TextUtility;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

/**
 * Base for the app's activities, the twin of BaseFragment. It tracks whether the activity is
 * active so toasts are dropped while it is not, and keeps the analytics instance for subclasses.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        OnModelCompleteListener {
    protected AnalyticsUtility mAnalyticsUtility;
    protected boolean isActivityActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAnalyticsUtility = AnalyticsUtility.getInstance(getApplicationContext());
    }

    /**
     * Subclasses call it themselves, after setContentView.
     */
    protected abstract void initializeViews();

    @Override
    protected void onStart() {
        super.onStart();

        isActivityActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isActivityActive = true;
    }

    /**
     * The activity counts as active from onStart or onResume until onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isActivityActive = false;
    }

    /**
     * Shortcut method that shows a long toast with the given string,
     * only while the activity is active.
     * */
    protected void toastStringForLong(String string) {
        if (isActivityActive)
            TextUtility.toastStringForLong(this, string);
    }

    /**
     * Shortcut method that shows a long toast with the given string resource,
     * only while the activity is active.
     * */
    protected void toastStringForLong(int id) {
        if (isActivityActive)
            TextUtility.toastStringForLong(this, id);
    }

    /**
     * Shortcut method, for starting a certain activity
     * @param c Class of Activity to open
     * @param finishCurrent whether this activity is finished after starting the other one
     * */
    protected void goToActivity(Class c, boolean finishCurrent) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
        if (finishCurrent)
            finish();
    }

    /**
     * Shortcut method, for starting a certain activity with bundle
     * @param c Class of Activity to open
     * @param finishCurrent whether this activity is finished after starting the other one
     * @param bundle Bundle to attach to activity intent
     * */
    protected void goToActivity(Class c, boolean finishCurrent, Bundle bundle) {
        // The bundle is nested under the "bundle" extra, as in BaseFragment.
        Intent intent = new Intent(this, c);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        if (finishCurrent)
            finish();
    }

    /**
     * Shortcut method, for starting a certain activity for result with requestCode.
     * @param c Class of Activity to open
     * */
    protected void goToActivityForResult(Class c, int requestCode) {
        Intent intent = new Intent(this, c);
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
        Intent intent = new Intent(this, c);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, requestCode);
    }

    protected String getTextFromEditTextWithTrim(EditText editText){
        return TextUtility.getTextFromEditText(editText, true);
    }

    protected String getTextFromEditTextWithoutTrim(EditText editText){
        return TextUtility.getTextFromEditText(editText, false);
    }

    protected boolean checkIfEditTextIsEmptyWithTrim(EditText editText){
        return TextUtility.checkIfEditTextIsEmpty(editText, true);
    }

    protected boolean checkIfEditTextIsEmptyWithoutTrim(EditText editText){
        return TextUtility.checkIfEditTextIsEmpty(editText, false);
    }

    protected void underlineTextView(TextView textView){
        TextUtility.underlineTextView(textView);
    }
}
