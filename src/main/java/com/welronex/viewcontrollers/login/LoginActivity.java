/*
 * Signs a user in with email and password. Submit hides the keyboard, shows the inherited progress
 * bar and validates both fields. If they pass, it builds an AuthenticationRequest and hands it to
 * LoginApiModel along with this activity. Results are handled in onSuccess and onError by
 * operation tag. A "login" success records the account sign-in kind in shared preferences and
 * opens the main activity, while an error shows its message as a long toast. onCreate must set the
 * layout before initializeViews, because the lookups there search the inflated layout.
 */
package com.welronex.viewcontrollers.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.modellayer.apis.LoginApiModel;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.bases.SocialAuthenticationActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.SocialMedia;
import com.welronex.viewcontrollers.entities.requests.apis.AuthenticationRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends SocialAuthenticationActivity implements
        CompoundButton.OnCheckedChangeListener {
    private ImageButton mIvBack;
    private EditText mEtEmail, mEtPassword;
    private CheckBox mCbShowPassword;
    private TextView mTvForgotPassword;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initializeViews();
    }

    @Override
    protected void initializeViews() {
        super.initializeViews();
        // The back button, the forgot-password link and submit all route to onClick, which tells
        // them apart by reference or id.
        mIvBack = (ImageButton) findViewById(R.id.ib_back);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mCbShowPassword = (CheckBox) findViewById(R.id.cb_show_password);
        mTvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        underlineTextView(mTvForgotPassword);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        // mPbLoading is not declared in this class, so it is inherited; assigning it here lets the
        // base class and onClick share the same progress bar.
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        mIvBack.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        // The activity serves as the checkbox listener, so onCheckedChanged must check which
        // button fired.
        mCbShowPassword.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end of screen use the same name, "login screen", so analytics can pair them
        // across resume and pause.
        mAnalyticsUtility.sendStartOfScreen(this, "login screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAnalyticsUtility.sendEndOfScreen(this, "login screen");
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the branches below only add this screen's
        // handling.
        super.onClick(v);
        if (v == mBtnSubmit) {
            DeviceWrapper.getInstance().hideKeyboard(getApplicationContext(), mEtEmail);
            // The spinner is shown before validation and hidden again in the else branch, so on
            // the valid path it stays visible while the request runs.
            mPbLoading.setVisibility(View.VISIBLE);
            if (checkFieldsValidation()) {
                AuthenticationRequest loginRequest = new AuthenticationRequest();
                loginRequest.setEmail(getTextFromEditTextWithTrim(mEtEmail));
                // The password is read untrimmed, matching the untrimmed empty check, so a
                // password of spaces is sent as typed.
                loginRequest.setPassword(getTextFromEditTextWithoutTrim(mEtPassword));
                new LoginApiModel(this, loginRequest, this);
            } else {
                mPbLoading.setVisibility(View.INVISIBLE);
            }
        } else if (v == mIvBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_forgot_password) {
            try {
                // The page address is two string resources joined with no separator.
                String urlString = getString(R.string.api_url) + getString(R.string.forgot_password_uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... objects) {
        super.onSuccess(operationTag, objects);
        switch (operationTag) {
            // Only the "login" tag triggers the preference write and navigation; other tags get
            // only the base handling.
            case "login":
                SharedPreferencesWrapper
                        .getInstance(getApplicationContext())
                        .setRegisteredSocialMedia(SocialMedia.ACCOUNT);
                goToMainActivity();
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        super.onError(operationTag, error, objects);
        toastStringForLong(error.getMessage());
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears; with both
     * fields empty, only the empty-email message is shown.
     */
    public boolean checkFieldsValidation() {
        boolean valid = false;
        if (checkIfEditTextIsEmptyWithTrim(mEtEmail)) {
            toastStringForLong(R.string.email_empty);
        } else if (!checkIfEmailIsValid(getTextFromEditTextWithTrim(mEtEmail))) {
            toastStringForLong(R.string.email_not_valid);
        } else if (checkIfEditTextIsEmptyWithoutTrim(mEtPassword)) {
            toastStringForLong(R.string.password_empty);
        } else {
            valid = true;
        }
        return valid;
    }

    private boolean checkIfEmailIsValid(String email) {
        String email_pattern =
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(email_pattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mCbShowPassword) {
            if (isChecked) {
                // The text class flag is combined with the variation; toggling swaps between
                // visible and masked entry on the same field.
                mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes with RESULT_CANCELED instead of calling super, so whoever started this
        // screen sees a cancelled result.
        setResult(RESULT_CANCELED);
        finish();
    }
}
