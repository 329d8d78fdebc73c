/*
 * Collects an e-mail address and/or a phone number that a social sign-in left missing, as set by
 * the "email_required" and "phone_required" values in the launching intent's "bundle" extra.
 * initializeViews shows the needed fields, pre-fills or asks for an account e-mail, and starts the
 * countries request; its onSuccess result builds the PhoneCodesDialog, and a pick there comes back
 * through onCountrySelected. Submit runs checkFieldsValidation, then updateProfile either returns
 * the fields to the caller or sends them to the server and finishes on the "update_client_account"
 * success. The network receiver registered in onResume is unregistered in onPause, and back
 * presses are ignored.
 */
package com.welronex.viewcontrollers.continuesociallogin;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.modellayer.apis.GetCountriesListApiModel;
import com.welronex.modellayer.apis.UpdateClientAccountApiModel;
import com.welronex.serverservices.NetworkManager;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.utilties.RequestPermissionWrapper;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.dialogs.phonecodes.PhoneCodesDialog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Country;
import com.welronex.viewcontrollers.entities.listeners.OnCountrySelectedListener;
import com.welronex.viewcontrollers.entities.listeners.OnInternetConnectedListener;
import com.welronex.viewcontrollers.entities.requests.apis.UpdateClientProfileRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContinueSocialLoginActivity extends BaseActivity implements OnCountrySelectedListener, OnInternetConnectedListener {

    private LinearLayout mLlPhoneField;
    private RelativeLayout mRlPhoneCode;
    private ImageView mIvCountryFlag;
    private TextView mTvPhoneCode;
    private EditText mEtPhoneNumber;
    private TextView mTvSkip;

    private LinearLayout mLlEmailField;
    private EditText mEtEmail;

    private Button mBtnSubmit;
    private ProgressBar mPbLoading;

    /**
     * Read from "email_required", true when that key is absent; when true the entered data goes
     * back to the caller instead of the server.
     */
    private boolean isEmailRequired;
    /**
     * Read from "phone_required", -1 when absent: 0 shows an optional phone field, 1 shows it and
     * makes it mandatory in checkFieldsValidation, and any other value leaves the field hidden.
     */
    private int phoneMissingRequired;

    /**
     * Built only once the countries list arrives; stays null before that or if the result had no
     * objects, and while null, tapping the phone code does nothing.
     */
    private PhoneCodesDialog mPhoneCodesDialog;

    /**
     * Set by onCountrySelected; supplies the country name and id to prepareObject.
     */
    private Country mSelectedCountry;

    private NetworkManager mNetworkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_login);
        this.mNetworkManager = NetworkManager.getInstance(this);
        initializeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause so the receiver exists only while the screen is in
        // front; it drives onInternetConnected and onInternetDisconnected.
        this.mNetworkManager.registerNetworkStateBroadCastReceiver(this, this);
        this.mAnalyticsUtility.sendStartOfScreen(this, "registration screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mNetworkManager.unregisterNetworkStateBroadCastReceiver(this);
        this.mAnalyticsUtility.sendEndOfScreen(this, "registration screen");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //handling email picker result.
        if (requestCode == 19 && resultCode == RESULT_OK) {
            // Request code 19 matches the one passed to chooseAccount in initializeViews; a
            // cancelled picker leaves the e-mail field as it was.
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            this.mEtEmail.setText(accountName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initializeViews() {
        this.mLlPhoneField = (LinearLayout) findViewById(R.id.ll_phone_field);
        this.mRlPhoneCode = (RelativeLayout) findViewById(R.id.rl_phone_code);
        this.mIvCountryFlag = (ImageView) findViewById(R.id.iv_country_flag);
        this.mTvPhoneCode = (TextView) findViewById(R.id.tv_phone_code);
        this.mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        this.mLlEmailField = (LinearLayout) findViewById(R.id.ll_email_field);
        this.mEtEmail = (EditText) findViewById(R.id.et_email);
        this.mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        this.mTvSkip = (TextView) findViewById(R.id.tv_skip);
        this.mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        this.mBtnSubmit.setOnClickListener(this);
        // Without the "bundle" extra no field is set up and both flags keep their Java defaults
        // (false and 0), so checkFieldsValidation passes with nothing checked.
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            //get email and(or) phone required status.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            this.isEmailRequired = bundle.getBoolean("email_required", true);
            this.phoneMissingRequired = bundle.getInt("phone_required"
                    , -1);
            if (this.isEmailRequired) {
                //Show the e-mail field and pre-fill it with the device's Google account if there is one.
                this.mLlEmailField.setVisibility(View.VISIBLE);
                String email = DeviceWrapper.getInstance().getGoogleAccount(this);
                if (email == null) {
                    //Let the user pick an account.
                    DeviceWrapper.getInstance().chooseAccount(ContinueSocialLoginActivity.this, 19);
                } else {
                    this.mEtEmail.setText(email);
                }
            }
            // Values 0 and 1 both show the phone field; only 1 later makes it mandatory.
            switch (this.phoneMissingRequired) {
                case 0:
                case 1:
                    //Show phone field to user.
                    this.mLlPhoneField.setVisibility(View.VISIBLE);
                    //set on click listener, to open the countries list dialog.
                    this.mRlPhoneCode.setOnClickListener(this);
                    //call country list get, to display it later in PhoneCodesDialog.
                    getCountriesList();
                    break;
                default:
                    break;
            }
            // Skip is offered only when nothing is strictly required: e-mail not required and
            // phone optional (0).
            if (!this.isEmailRequired && this.phoneMissingRequired == 0) {
                this.mTvSkip.setVisibility(View.VISIBLE);
                this.mTvSkip.setOnClickListener(this);
            }
        }
    }

    /**
     * Requests the countries list used by the phone codes dialog.
     */
    private void getCountriesList() {
        // The spinner is hidden again in onSuccess for "get_countries_list" or in onError.
        this.mPbLoading.setVisibility(View.VISIBLE);
        // The result is handled in onSuccess under the "get_countries_list" tag, where the dialog
        // is built.
        new GetCountriesListApiModel(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phone_code:
                if (this.mPhoneCodesDialog != null)
                    this.mPhoneCodesDialog.show();
                break;
            case R.id.btn_submit:
                //show loading while submitting.
                this.mPbLoading.setVisibility(View.VISIBLE);
                if (checkFieldsValidation()) {
                    // On API 23 and later, a failed telephone permission check stops the submit
                    // here with the spinner hidden; the user has to press submit again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !RequestPermissionWrapper.getInstance().checkTelephonePermission(this)) {
                        this.mPbLoading.setVisibility(View.INVISIBLE);
                        break;
                    }
                    hideKeyboard(this.mEtEmail);
                    hideKeyboard(this.mEtPhoneNumber);
                    updateProfile();
                } else this.mPbLoading.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_skip:
                // Skip returns RESULT_OK with no data and no server call.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    private void hideKeyboard(View view) {
        DeviceWrapper.getInstance().hideKeyboard(getApplicationContext(), view);
    }

    @Override
    public void onCountrySelected(Country country) {
        // Stored even when null, which drops the country name and id from prepareObject; the views
        // are updated only for a non-null country.
        this.mSelectedCountry = country;
        if (country != null) {
            if (!TextUtils.isEmpty(country.getFlag())) {
                Picasso.with(this).load(country.getFlag()).into(this.mIvCountryFlag);
                this.mIvCountryFlag.setVisibility(View.VISIBLE);
            } else {
                this.mIvCountryFlag.setVisibility(View.GONE);
            }
            // The phone code replaces the placeholder text; checkFieldsValidation and
            // getPhoneNumber compare against that placeholder to tell whether a country was
            // picked.
            this.mTvPhoneCode.setText(country.getPhoneCode());
            if (country.getPhoneFormatExample() != null)
                this.mEtPhoneNumber.setHint(country.getPhoneFormatExample());
        }
    }


    private void updateProfile() {
        // When e-mail is required nothing is sent here: the trimmed e-mail and the built phone
        // string go back to the caller in extras "email" and "phone" under result code 1, which
        // differs from RESULT_OK (-1).
        if (this.isEmailRequired) {
            //Return the entered data to the caller.
            Intent data = new Intent();
            data.putExtra("email", getEmail());
            data.putExtra("phone", getPhoneNumber());
            setResult(1, data);
            finish();
        } else {
            this.mPbLoading.setVisibility(View.VISIBLE);
            // Success arrives in onSuccess as "update_client_account", which finishes with
            // RESULT_OK; failure goes to onError.
            new UpdateClientAccountApiModel(this, prepareObject(), this);
        }
    }

    /**
     * Retries the countries request when connectivity returns, but only while no dialog has been
     * built, so a loaded list is not fetched again.
     */
    @Override
    public void onInternetConnected() {
        //On network connected callback.
        if (this.mPhoneCodesDialog == null)
            getCountriesList();
    }

    @Override
    public void onInternetDisconnected() {
        //On network disconnected callback.
        this.mNetworkManager.showNetworkAlert(this);
    }

    @Override
    public void onSuccess(final String operationTag, final Object... objects) {
        switch (operationTag) {
            case "get_countries_list":
                this.mPbLoading.setVisibility(View.INVISIBLE);
                if (objects != null) {
                    // objects[0] is cast unchecked to a list of Country; a non-null array is taken
                    // to hold at least one element.
                    ArrayList<Country> countries = (ArrayList<Country>) objects[0];
                    this.mPhoneCodesDialog = new PhoneCodesDialog(this, countries, this);
                }
                break;
            case "update_client_account":
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        // Any failed request, countries or update, hides the spinner, enables submit and toasts
        // the error message.
        this.mPbLoading.setVisibility(View.INVISIBLE);
        this.mBtnSubmit.setEnabled(true);
        toastStringForLong(error.getMessage());
    }

    public boolean checkFieldsValidation() {
        // Phone checks run only when phone is mandatory (1); placeholder text in the code view
        // means no country has been chosen yet.
        if (this.phoneMissingRequired == 1) {
            if (this.mTvPhoneCode.getText().toString().equals(getString(R.string.phone_code))) {
                toastStringForLong(R.string.phone_code_empty);
                return false;
            } else if (checkIfEditTextIsEmptyWithTrim(this.mEtPhoneNumber)) {
                toastStringForLong(R.string.phone_number_empty);
                return false;
            }
        }

        // E-mail must be non-empty after trimming and must pass checkIfEmailIsValid; the first
        // failing check toasts and returns false.
        if (this.isEmailRequired) {
            if (checkIfEditTextIsEmptyWithTrim(this.mEtEmail)) {
                toastStringForLong(R.string.email_empty);
                return false;
            } else if (!checkIfEmailIsValid(getTextFromEditTextWithTrim(this.mEtEmail))) {
                toastStringForLong(R.string.email_not_valid);
                return false;
            }
        }
        return true;
    }

    private boolean checkIfEmailIsValid(final String email) {
        String email_pattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(email_pattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Back is swallowed, so within this screen the user leaves only by submitting or, when
     * offered, skipping.
     */
    @Override
    public void onBackPressed() {
        //Do not close this activity.
    }

    private UpdateClientProfileRequest prepareObject() {
        UpdateClientProfileRequest request = new UpdateClientProfileRequest();
        // The phone is sent whenever its field is visible, that is for phone_required 0 or 1, even
        // when the optional field was left empty.
        if (this.mLlPhoneField.getVisibility() == View.VISIBLE)
            request.setPhoneNumber(getPhoneNumber());
        if (this.isEmailRequired)
            request.setEmail(getEmail());
        if (this.mSelectedCountry != null) {
            request.setCountry(this.mSelectedCountry.getName());
            request.setCountryId(this.mSelectedCountry.getId());
        }
        return request;
    }

    private String getEmail() {
        return getTextFromEditTextWithTrim(this.mEtEmail);
    }

    private String getPhoneNumber() {
        StringBuilder phoneNumber = new StringBuilder("");
        // The code and a dash are prefixed only once a country has replaced the placeholder: code
        // "+44" with number " 7700 " gives "+44-7700"; without a country only the trimmed number
        // is returned.
        if (!this.mTvPhoneCode.getText().toString().equals(getString(R.string.phone_code))) {
            //Selected phone code.
            phoneNumber.append(this.mTvPhoneCode.getText().toString());
            phoneNumber.append("-");
        }
        //After phone code and dash sign, phone number.
        phoneNumber.append(getTextFromEditTextWithTrim(this.mEtPhoneNumber));
        return phoneNumber.toString();
    }
}
