/*
 * Drives the sign-up form: it collects name, phone code and number, email, password and an
 * optional referral code, validates them, and sends a RegistrationRequest. On creation it loads
 * the country list, and that success builds the PhoneCodesDialog; a pick in the dialog fills the
 * flag, phone code and number hint through onCountrySelected. Submitting validates the fields, may
 * wait on a telephone permission to read the device id, then registers; success stores the
 * country's coordinates and the sign-up type and returns RESULT_OK. Network state is watched only
 * between onResume and onPause, and reconnecting retries the country list if the dialog was never
 * built.
 */
package com.welronex.viewcontrollers.registration;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.modellayer.apis.GetCountriesListApiModel;
import com.welronex.modellayer.apis.RegisterApiModel;
import com.welronex.serverservices.NetworkManager;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.utilties.RequestPermissionWrapper;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.bases.SocialAuthenticationActivity;
import com.welronex.viewcontrollers.dialogs.phonecodes.PhoneCodesDialog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Country;
import com.welronex.viewcontrollers.entities.SocialMedia;
import com.welronex.viewcontrollers.entities.listeners.OnCountrySelectedListener;
import com.welronex.viewcontrollers.entities.listeners.OnInternetConnectedListener;
import com.welronex.viewcontrollers.entities.requests.apis.RegistrationRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationActivity extends SocialAuthenticationActivity
        implements CompoundButton.OnCheckedChangeListener, OnCountrySelectedListener, OnInternetConnectedListener {

    private ImageButton mIbBack;
    private TextView mTvLogin;
    private EditText mEtFirstName;
    private EditText mEtLastName;
    private RelativeLayout mRlPhoneCode;
    private ImageView mIvCountryFlag;
    private TextView mTvPhoneCode;
    private EditText mEtPhoneNumber;
    private EditText mEtEmail;
    private EditText mEtPassword;
    private EditText mEtReferralCode;
    private CheckBox mCbShowPassword;
    private Button mBtnSubmit;
    private NetworkManager mNetworkManager;
    /**
     * Stays null until the country list loads, and the phone code row does nothing before then.
     */
    private PhoneCodesDialog mPhoneCodesDialog;
    /**
     * Holds the SIM country ISO code, which is sent as the request's country field.
     */
    private String mCountryCode;
    private String mDeviceId;
    /**
     * The country picked in the dialog. It may stay null, in which case the request carries no
     * country id and no coordinates are saved.
     */
    private Country mSelectedCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mNetworkManager = NetworkManager.getInstance(this);
        initializeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so connectivity callbacks
        // arrive only while the screen is in the foreground.
        mNetworkManager.registerNetworkStateBroadCastReceiver(this, this);
        mAnalyticsUtility.sendStartOfScreen(this, "registration screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNetworkManager.unregisterNetworkStateBroadCastReceiver(this);
        mAnalyticsUtility.sendEndOfScreen(this, "registration screen");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 19 is the request code given to chooseAccount in initializeViews, and the chosen account
        // name fills the email field.
        if (requestCode == 19 && resultCode == RESULT_OK) {
            String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            mEtEmail.setText(email);
        }
        // Every result still goes to the base class, including the ones this method has already
        // read.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initializeViews() {
        super.initializeViews();
        mIbBack = (ImageButton) findViewById(R.id.ib_back);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mEtFirstName = (EditText) findViewById(R.id.et_first_name);
        mEtLastName = (EditText) findViewById(R.id.et_last_name);
        mRlPhoneCode = (RelativeLayout) findViewById(R.id.rl_phone_code);
        mIvCountryFlag = (ImageView) findViewById(R.id.iv_country_flag);
        mTvPhoneCode = (TextView) findViewById(R.id.tv_phone_code);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtReferralCode = (EditText) findViewById(R.id.et_referral_code);
        mCbShowPassword = (CheckBox) findViewById(R.id.cb_show_password);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        mIbBack.setOnClickListener(this);
        mRlPhoneCode.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mCbShowPassword.setOnCheckedChangeListener(this);

        getCountriesList();

        // The email is prefilled from a device account when one is found. Otherwise the user is
        // asked to choose one, and the answer comes back in onActivityResult.
        String email = DeviceWrapper.getInstance().getGoogleAccount(this);
        if (email == null) {
            DeviceWrapper.getInstance().chooseAccount(this, 19);
        } else {
            mEtEmail.setText(email);
        }

        mCountryCode = getUserCountryCode();
    }

    private void getCountriesList() {
        mPbLoading.setVisibility(View.VISIBLE);
        new GetCountriesListApiModel(this, this);
    }

    private String getUserCountryCode() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIbBack) {
            onBackPressed();
        } else if (v == mBtnSubmit) {
            // The spinner is shown before validation and hidden again only when validation fails.
            mPbLoading.setVisibility(View.VISIBLE);
            if (checkFieldsValidation()) {
                // Below Android M, permissions are granted at install time. On M and later, when
                // the check returns false nothing is sent here, and registration continues in
                // onRequestPermissionsResult for request code 18.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        RequestPermissionWrapper.getInstance().checkTelephonePermission(this)) {
                    mDeviceId = DeviceWrapper.getInstance().getDeviceId(getApplicationContext());
                    register();
                }
            } else {
                mPbLoading.setVisibility(View.INVISIBLE);
            }
        } else if (v == mTvLogin) {
            // RESULT_FIRST_USER lets the caller tell "go to login" apart from RESULT_OK after
            // sign-up and RESULT_CANCELED from back.
            setResult(RESULT_FIRST_USER);
            finish();
        } else if (v == mRlPhoneCode && mPhoneCodesDialog != null) {
            // Ignored until the country list has loaded and the dialog exists.
            mPhoneCodesDialog.show();
        }
    }

    @Override
    public void onCountrySelected(Country country) {
        if (country != null) {
            // Rows without a flag URL hide the image instead of leaving the previous flag showing.
            if (!TextUtils.isEmpty(country.getFlag())) {
                Picasso.with(this).load(country.getFlag()).into(mIvCountryFlag);
                mIvCountryFlag.setVisibility(View.VISIBLE);
            } else {
                mIvCountryFlag.setVisibility(View.GONE);
            }
            mTvPhoneCode.setText(country.getPhoneCode());
            // The hint is replaced only when the country supplies an example; otherwise the
            // previous hint stays.
            if(!TextUtils.isEmpty(country.getPhoneFormatExample())){
                mEtPhoneNumber.setHint(country.getPhoneFormatExample());
            }
        }
        // Assigned even when null, so a cleared choice leaves no country id in the request.
        mSelectedCountry = country;
    }

    private void register() {
        RegistrationRequest registrationRequest = new RegistrationRequest();
        registrationRequest.setFirstName(getTextFromEditTextWithTrim(mEtFirstName));
        registrationRequest.setLastName(getTextFromEditTextWithTrim(mEtLastName));
        // The phone code and number are joined by a hyphen; for example, code "+1" and number
        // "5550100" give "+1-5550100".
        registrationRequest.setPhoneNumber(mTvPhoneCode.getText().toString().concat("-").
                concat(getTextFromEditTextWithTrim(mEtPhoneNumber)));
        registrationRequest.setEmail(getTextFromEditTextWithTrim(mEtEmail));
        registrationRequest.setPassword(getTextFromEditTextWithoutTrim(mEtPassword));
        // The referral is set only when non-empty and, like the password, is taken untrimmed.
        if (!getTextFromEditTextWithoutTrim(mEtReferralCode).equals("")) {
            registrationRequest.setReferral(getTextFromEditTextWithoutTrim(mEtReferralCode));
        }
        registrationRequest.setDeviceId(mDeviceId);
        registrationRequest.setCountryId(mSelectedCountry != null? mSelectedCountry.getId(): null);
        registrationRequest.setCountry(mCountryCode);
        registrationRequest.setSms(true);
        // The button stays disabled while the request is in flight so a second tap cannot send
        // again, and onError enables it.
        mBtnSubmit.setEnabled(false);
        new RegisterApiModel(this, registrationRequest, this);
    }

    @Override
    public void onInternetConnected() {
        // A null dialog means the country list never loaded, so it is fetched again once the
        // network returns.
        if (mPhoneCodesDialog == null) {
            getCountriesList();
        }
    }

    @Override
    public void onInternetDisconnected() {
        mNetworkManager.showNetworkAlert(this);
    }

    @Override
    public void onSuccess(String operationTag, Object... data) {
        super.onSuccess(operationTag, data);
        if (operationTag.equals("register")) {
            mAnalyticsUtility.sendEvent(this, "authentication",
                    "event - registered", "registration screen");
            // The chosen country's coordinates are saved as the user's location; nothing is stored
            // when no country was chosen.
            if (mSelectedCountry != null) {
                double latitude = mSelectedCountry.getLatitude();
                double longitude = mSelectedCountry.getLongitude();
                SharedPreferencesWrapper.getInstance(getApplicationContext()).setUserLatitudeAndLongitude(latitude, longitude);
            }
            // Records SocialMedia.ACCOUNT as the way this user registered.
            SharedPreferencesWrapper.getInstance(getApplicationContext()).setRegisteredSocialMedia(SocialMedia.ACCOUNT);
            mPbLoading.setVisibility(View.INVISIBLE);
            setResult(RESULT_OK);
            finish();
        } else if (operationTag.equals("get_countries_list")) {
            mPbLoading.setVisibility(View.INVISIBLE);
            // The country list is the first data element and goes straight into a new
            // PhoneCodesDialog, which reports picks to onCountrySelected.
            if (data != null) {
                ArrayList<Country> countries = (ArrayList<Country>) data[0];
                mPhoneCodesDialog = new PhoneCodesDialog(this, countries, this);
            }
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... data) {
        super.onError(operationTag, error, data);
        // Re-enables submit for any failed operation, including the country list load, and shows
        // the server message.
        mBtnSubmit.setEnabled(true);
        toastStringForLong(error.getMessage());
    }

    public boolean checkFieldsValidation() {
        // Checks run in form order and stop at the first failure, which is the only one toasted.
        // The result is true only when every check passes.
        boolean isValid = false;
        if (checkIfEditTextIsEmptyWithTrim(mEtFirstName)) {
            toastStringForLong(R.string.first_name_empty);

        } else if (checkIfEditTextIsEmptyWithTrim(mEtLastName)) {
            toastStringForLong(R.string.last_name_empty);

        } else if (mTvPhoneCode.getText().toString().equals(getString(R.string.phone_code))) {
            toastStringForLong(R.string.phone_code_empty);

        } else if (checkIfEditTextIsEmptyWithTrim(mEtPhoneNumber)) {
            toastStringForLong(R.string.phone_number_empty);

        } else if (checkIfEditTextIsEmptyWithTrim(mEtEmail)) {
            toastStringForLong(R.string.email_empty);

        } else if (!checkIfEmailIsValid(getTextFromEditTextWithTrim(mEtEmail))) {
            toastStringForLong(R.string.email_not_valid);
        } else if (checkIfEditTextIsEmptyWithoutTrim(mEtPassword)) {
            toastStringForLong(R.string.password_empty);
        } else {
            isValid = true;
        }
        return isValid;
    }

    private boolean checkIfEmailIsValid(String email) {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mCbShowPassword) {
            if (isChecked) {
                // The text class has to be combined with the variation: the visible-password
                // variation shows the characters, and the password variation masks them.
                mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                        InputType.TYPE_CLASS_TEXT);
            } else {
                mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                        InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // The wrapper's requested flag is cleared for every result, whatever the request code.
        RequestPermissionWrapper.getInstance().setPermissionRequested(false);
        if (requestCode == 18) {
            // The device id is read only if the first permission was granted. register runs either
            // way, and mDeviceId keeps its earlier value when permission is denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mDeviceId = DeviceWrapper.getInstance().getDeviceId(getApplicationContext());
            }
            register();
        }
    }

}
