/*
 * Verifies the client's phone number by SMS code through Firebase phone auth and returns the
 * signed-in user's details. initializeViews reads the client from RealmWrapper and starts
 * verification for its number. On Android M and above with RECEIVE_SMS granted, it also registers
 * a receiver that feeds an incoming code into the confirm-button path. The callbacks store the
 * verification id, or sign in directly when Firebase completes by itself. A two-minute countdown
 * reveals the resend row when it ends. Sign-in success finishes with RESULT_OK and user extras;
 * the update-profile link finishes with RESULT_FIRST_USER.
 */
package com.welronex.viewcontrollers.codevalidation;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.welronex.R;
import com.welronex.androidreceivers.MessageArrivedReceiver;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.utilties.RequestPermissionWrapper;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.widgets.CounterDown;
import com.welronex.widgets.OnTickListener;
import com.welronex.widgets.OnTimerFinishedListener;

import java.util.concurrent.TimeUnit;

public class CodeValidationActivity extends BaseActivity implements OnTickListener, OnTimerFinishedListener {
    private ImageButton mIbtnBack;
    private EditText mEtCode;
    private Button mBtnConfirm;
    private Client mClient;
    private PhoneAuthCredential mCredential;
    private TextView mTvSentToPhoneNumber, mTvTimer;
    private String mVerificationId;
    private String mCode;
    private PhoneAuthProvider.ForceResendingToken mForceResendingToken;
    private NetworkManager mNetworkManager;
    private final String REOPENED_TAG = "reopened";
    private final String CODE_TAG = "code";
    private LinearLayout mLlResend;
    private TextView mTvResend;
    /**
     * True between onResume and onPause. The SMS receiver uses it to choose between filling the
     * code in place and bringing the screen forward first.
     */
    private boolean isActive;
    /**
     * Static, so it is shared by every instance; unregisterMessageReceiver sets it back to null.
     */
    private static MessageArrivedReceiver mMessageArrivedReceiver;
    /**
     * Set in initializeViews so the countdown starts on the first onResume only, not on every
     * return to the screen.
     */
    private boolean firstTime = false;
    private TextView mTvUpdateProfile;
    /**
     * Set when the client's country requires phone validation; onBackPressed then ignores back.
     */
    private boolean disableBack = false;
    private CounterDown mCounterDown;
    private final long COUNTER_INTERVAL = 1000L;
    /**
     * Two minutes, given both to the countdown and to Firebase as the verification timeout.
     */
    private final long COUNTER_TIME = 120000L;
    private final String COUNTER_START_STRING = "02:00";
    private ProgressBar mPbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_validation);
        initializeViews();
        mNetworkManager = NetworkManager.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        if (firstTime) {
            firstTime = false;
            mCounterDown.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A code received while paused brings this screen forward with the code in the intent.
        if (intent.getBooleanExtra(REOPENED_TAG, false)) {
            proceedAutomatically(intent.getStringExtra(CODE_TAG), true);
        }
    }

    @Override
    protected void initializeViews() {
        mIbtnBack = (ImageButton) findViewById(R.id.ib_back);
        mTvSentToPhoneNumber = (TextView) findViewById(R.id.tv_sent_to_phone_number);
        mEtCode = (EditText) findViewById(R.id.et_confirm_code);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm_code);
        mTvTimer = (TextView) findViewById(R.id.tv_timer);
        mLlResend = (LinearLayout) findViewById(R.id.ll_resend);
        mTvResend = (TextView) findViewById(R.id.tv_resend);
        mTvUpdateProfile = (TextView) findViewById(R.id.tv_update_profile);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        firstTime = true;
        // setTimer only builds the counter here; it is started later in onResume.
        setTimer();
        mIbtnBack.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mTvResend.setOnClickListener(this);
        mTvUpdateProfile.setOnClickListener(this);
        // An intent that already carries a code submits it at once instead of registering a
        // receiver.
        if (getIntent().getBooleanExtra(REOPENED_TAG, false)) {
            String code = getIntent().getStringExtra(CODE_TAG);
            proceedAutomatically(code, true);
        } else {
            // The runtime permission check applies only from Android M; on older versions no
            // receiver is registered here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (RequestPermissionWrapper.getInstance().checkPermission(this, Manifest.permission.RECEIVE_SMS)) {
                    mMessageArrivedReceiver = new MessageArrivedReceiver() {
                        @Override
                        protected void onCodeReceived(String code) {
                            if (CodeValidationActivity.this == null) {
                                Intent intent = new Intent(CodeValidationActivity.this, CodeValidationActivity.class);
                                intent.putExtra(REOPENED_TAG, true);
                                intent.putExtra(CODE_TAG, code);
                                startActivity(intent);
                            } else if (!isActive) {
                                Intent intent = new Intent(CodeValidationActivity.this, CodeValidationActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra(REOPENED_TAG, true);
                                intent.putExtra(CODE_TAG, code);
                                startActivity(intent);
                            } else {
                                proceedAutomatically(code, false);
                            }
                            // The receiver removes itself after the first code, so later messages
                            // are ignored.
                            unregisterMessageReceiver();
                        }
                    };
                    // Registered for the system SMS-received broadcast action.
                    IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                    this.registerReceiver(mMessageArrivedReceiver, intentFilter);
                }
            }
        }
        mClient = getClientData();
        // A value of 0 keeps back navigation, and 1 hides the back button and blocks system back.
        // Any other value leaves the button as laid out and back enabled.
        switch (mClient.getCountryPhoneValidationRequired()) {
            case 0:
                mIbtnBack.setVisibility(View.VISIBLE);
                disableBack = false;
                break;
            case 1:
                mIbtnBack.setVisibility(View.INVISIBLE);
                disableBack = true;
                break;
        }
        setUpClientPhoneNumber();
        // Starts Firebase verification; results come through mCallbacks.
        authenticateClientPhoneNumber();
    }

    private void setUpClientPhoneNumber() {
        if (mClient != null) {
            // The stored number lacks the leading plus, so one is added for display. Dashes are
            // kept here but stripped before verification.
            String phoneNumber = "+" + mClient.getPhoneNumber();
            mTvSentToPhoneNumber.setText(String.format(getString(R.string.enter_code_we_texted_you), phoneNumber));
        }
    }

    private void authenticateClientPhoneNumber() {
        if (mClient != null) {
            // For example, a stored "12-34" becomes "+1234".
            String phoneNumber = "+" + mClient.getPhoneNumber().replace("-", "");
            // mCallbacks is a field initializer, so it is already set when onCreate reaches this
            // call.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,
                    COUNTER_TIME,
                    java.util.concurrent.TimeUnit.MILLISECONDS,
                    this,
                    mCallbacks);
        }
    }

    private Client getClientData() {
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getApplicationContext());
        return realmWrapper.getClient();
    }

    @Override
    public void onClick(View view) {
        if (view == mIbtnBack) {
            onBackPressed();
        } else if (view == mBtnConfirm) {
            DeviceWrapper.getInstance().hideKeyboard(getApplicationContext(), mEtCode);
            // The spinner is shown first and hidden again if the field is empty or no verification
            // id has arrived yet from onCodeSent.
            mPbLoading.setVisibility(View.VISIBLE);
            boolean check = checkFieldsValidation();
            if (check && mVerificationId != null) {
                mCode = getTextFromEditTextWithTrim(mEtCode);
                // The credential pairs the id from onCodeSent with the typed code.
                mCredential = PhoneAuthProvider.getCredential(mVerificationId, mCode);
                signInWithCredential();
            } else {
                mPbLoading.setVisibility(View.INVISIBLE);
            }
        } else if (view == mTvResend) {
            mPbLoading.setVisibility(View.VISIBLE);
            // Resend hides its row, starts verification again and starts the countdown from 02:00.
            // The row comes back in finishTimer.
            mLlResend.setVisibility(View.INVISIBLE);
            authenticateClientPhoneNumber();
            mTvTimer.setText(COUNTER_START_STRING);
            mCounterDown.start();
        } else if (view == mTvUpdateProfile) {
            // RESULT_FIRST_USER tells the caller the user chose to update the profile instead of
            // verifying.
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }

    public boolean checkFieldsValidation() {
        boolean bContinue = true;
        if (checkIfEditTextIsEmptyWithTrim(mEtCode)) {
            toastStringForLong(R.string.empty_code);
            bContinue = false;
        }
        return bContinue;
    }

    @Override
    public void onSuccess(String operationTag, Object... objects) {
        mPbLoading.setVisibility(View.INVISIBLE);
        // Only the resend tag does work here; any other tag only hides the spinner.
        if (!operationTag.equals("code_validation")) {
            if (operationTag.equals("resend_verification_code")) {
                mPbLoading.setVisibility(View.INVISIBLE);
                toastStringForLong(R.string.resend_verification_sent);
                setTimer();
                mCounterDown.start();
                mAnalyticsUtility.sendEvent(this, "authentication", "event - resend phone validation", "code validation screen");
            }
        }
    }

    private void notifyPhoneVerified(FirebaseUser user) {
        mAnalyticsUtility.sendEvent(this, "authentication", "event - code phone validated", "code validation screen");
        Intent intent = new Intent();
        intent.putExtra("firebase_user_id", user.getUid());
        intent.putExtra("firebase_provider_id_tag", user.getProviderId());
        intent.putExtra("firebase_display_name", user.getDisplayName());
        // The photo URL can be absent, so it is only added when present.
        if (user.getPhotoUrl() != null) {
            intent.putExtra("firebase_photo_url", user.getPhotoUrl().toString());
        }
        intent.putExtra("firebase_email", user.getEmail());
        intent.putExtra("firebase_phone_number", user.getPhoneNumber());
        intent.putExtra("firebase_auth_token", user.getIdToken(true).toString());
        intent.putExtra("firebase_verification_id", mVerificationId);
        intent.putExtra("firebase_verification_code", mCode);
        // Along with the user fields, the caller receives the verification id and the typed code.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String operationTag, BaseError baseError, Object... objects) {
        mPbLoading.setVisibility(View.INVISIBLE);
        if (operationTag.equals("resend_verification_code")) {
            if (baseError != null
                    && baseError.getMessage().equalsIgnoreCase("Phone already verified")) {
                onSuccess("code_validation");
                toastStringForLong(getString(R.string.phone_already_verified));
            } else {
                // Other resend failures show the resend row again so the user can retry.
                mLlResend.setVisibility(View.VISIBLE);
                toastStringForLong(baseError.getMessage());
            }
        } else {
            toastStringForLong(baseError.getMessage());
        }
    }

    public void proceedAutomatically(String code, boolean reopened) {
        // Reuses the confirm path: filling the field and clicking runs the same validation and
        // sign-in as manual entry.
        mEtCode.setText(code);
        mBtnConfirm.performClick();
    }

    private void setTimer() {
        mTvTimer.setVisibility(View.VISIBLE);
        mTvTimer.setText(COUNTER_START_STRING);
        // The counter is built once and reused; later calls only reset the label.
        if (mCounterDown == null) {
            mCounterDown = new CounterDown(COUNTER_TIME, COUNTER_INTERVAL, this, this);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Skips updates while the base class reports the activity as inactive.
        if (super.isActivityActive) {
            // Example: 95000 ms gives 1 minute and 95 - 60 = 35 seconds, so "01:35". Subtracting
            // whole hours keeps the minutes below 60.
            String time_formate = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            mTvTimer.setText(time_formate);
        }
    }

    @Override
    public void finishTimer() {
        mTvTimer.setText("00:00");
        // When the countdown ends, the user can request a new code.
        mLlResend.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (disableBack) {
            return;
        }
        goToActivity(MainActivity.class, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver and the counter are both released here, so neither keeps running after this
        // screen is gone.
        unregisterMessageReceiver();
        if (mCounterDown != null) {
            mCounterDown.cancel();
        }
        mCounterDown = null;
    }

    private void unregisterMessageReceiver() {
        if (mMessageArrivedReceiver != null) {
            String RECEIVER_LOG_TAG = MessageArrivedReceiver.class.getSimpleName();
            try {
                // Android throws IllegalArgumentException when the receiver is not registered with
                // this context; that case is only logged.
                unregisterReceiver(mMessageArrivedReceiver);
            } catch (IllegalArgumentException e) {
                CustomLog.d(RECEIVER_LOG_TAG, "Receiver not registered");
            }
            mMessageArrivedReceiver = null;
        }
    }

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // Firebase calls this when it verifies the number without typed input, and the
            // credential is then used for sign-in directly.
            mCredential = credential;
            signInWithCredential();
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // This callback is invoked in an invalid request for verification is made,
            // for instance if the the phone number format is not valid.
            CustomLog.i("Test-PhoneVerification", "onVerificationFailed", e);
            mPbLoading.setVisibility(View.GONE);
            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                // Invalid request
                toastStringForLong(getString(R.string.error_invalid_phone_number));
            } else if (e instanceof FirebaseTooManyRequestsException) {
                // The SMS quota for the project has been exceeded
                Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.",
                        Snackbar.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCodeSent(String verificationId,
                               PhoneAuthProvider.ForceResendingToken token) {
            // The SMS verification code has been sent to the provided phone number, we
            // now need to ask the user to enter the code and then construct a credential
            // by combining the code with a verification ID.
            CustomLog.i("Test-CodeRetrievalTimeout", "onCodeSent:" + verificationId);

            // Save verification ID and resending token so we can use them later
            mVerificationId = verificationId;
            mForceResendingToken = token;
            // Hides the spinner, which a resend may have shown, once the code has been sent.
            mPbLoading.setVisibility(View.GONE);
        }

        @Override
        public void onCodeAutoRetrievalTimeOut(String verificationId) {
            super.onCodeAutoRetrievalTimeOut(verificationId);
        }
    };

    private OnCompleteListener<AuthResult> mOnCompleteListener = new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            // Success passes the user to notifyPhoneVerified, which finishes the screen. Failure
            // only hides the spinner and shows a message for a wrong code.
            if (task.isSuccessful()) {
                CustomLog.i("Test-SignIn", "signInWithCredential:success");
                FirebaseUser user = task.getResult().getUser();
                notifyPhoneVerified(user);
            } else {
                // Sign in failed, display a message
                CustomLog.i("Test-SignIn", "signInWithCredential:failure", task.getException());
                mPbLoading.setVisibility(View.INVISIBLE);
                if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                    toastStringForLong(getString(R.string.error_invalid_validation_code));
                    // The verification code entered was invalid
                }
            }
        }
    };

    private void signInWithCredential() {
        // Does nothing until a credential exists. The listener is registered with this activity as
        // its scope.
        if(mCredential != null){
            FirebaseAuth.getInstance().signInWithCredential(mCredential)
                    .addOnCompleteListener(this, mOnCompleteListener);
        }
    }
}
