/*
 * Confirms the user's phone number with an SMS code, which the user types or an SMS broadcast
 * receiver supplies, and sends it to the validation API. A five-minute countdown kept in a static
 * CounterDown shows the remaining time and reveals the resend row when it ends; a successful
 * resend starts it again. If an SMS arrives while the activity is paused, it relaunches itself
 * with the code in the intent, and onNewIntent or initializeViews confirms it automatically. API
 * results come back to onSuccess and onError keyed by operation tag, and a validated code leads to
 * MainActivity. The receiver is unregistered after the first code arrives or when the activity is
 * destroyed.
 */
package com.welronex.viewcontrollers;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.modellayer.apis.CodeValidationApiModel;
import com.welronex.modellayer.apis.ResendVerificationCodeApiModel;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.RequestPermissionWrapper;
import com.welronex.viewcontrollers.androidreceivers.MessageArrivedReceiver;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.requests.apis.CodeValidationRequest;
import com.welronex.widgets.CounterDown;
import com.welronex.widgets.OnTickListener;
import com.welronex.widgets.OnTimerFinishedListener;

import java.util.concurrent.TimeUnit;

public class CodeValidationActivity extends BaseActivity implements OnTickListener, OnTimerFinishedListener {

    /**
     * Static, so the receiver registered by one instance is the one any later instance
     * unregisters; it is reset to null once unregistered.
     */
    private static MessageArrivedReceiver mMessageArrivedReceiver;

    /**
     * Intent extras marking a relaunch triggered by an incoming SMS and carrying its code.
     */
    private final String REOPENED_TAG = "reopened";
    private final String CODE_TAG = "code";

    /**
     * True between onResume and onPause; the SMS callback uses it to choose between confirming
     * directly and relaunching the activity.
     */
    private boolean isActive;

    //UI
    private ImageButton mIbtnBack;
    private TextView mTvSentToPhoneNumber;
    private EditText mEtCode;
    private Button mBtnConfirm;
    private TextView mTvTimer;
    private LinearLayout mLlResend;
    private TextView mTvResend;
    private TextView mTvUpdateProfile;
    private ProgressBar mPbLoading;

    //TIMER
    private boolean firstTime = false;

    /**
     * Static; setTimer() builds a new one for each new instance, and a resend reuses it.
     */
    private static CounterDown counterDown;
    private final long COUNTER_INTERVAL = 1000;
    /**
     * 1000 * 60 * 5 = 300000 ms ticking every 1000 ms; COUNTER_START_STRING shows the same five
     * minutes before the first tick.
     */
    private final long COUNTER_TIME = 1000 * 60 * 5;
    private final String COUNTER_START_STRING = "05:00";

    //API
    private NetworkManager mNetworkManager;

    /**
     * first method called on creation of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_validation);
        initializeViews();

        mNetworkManager =  NetworkManager.getInstance(this);
    }

    /**
     * called before the activity is shown to the user
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * called when the activity is shown to the user
     * in here, the activity starts the count down
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;

        // firstTime is set in initializeViews, so the countdown starts only on the first resume
        // after creation, not on every return to the foreground.
        if(firstTime){
            firstTime = false;

            if(getIntent() != null && getIntent().hasExtra("bundle")){
                Bundle bundle = getIntent().getBundleExtra("bundle");
                boolean fromMainActivity = bundle.getBoolean("from_main_activity", false);
                // When opened from MainActivity, no countdown runs and finishTimer shows the
                // resend row immediately.
                if(fromMainActivity){
                    mTvTimer.setVisibility(View.INVISIBLE);
                    finishTimer();
                    return;
                }
            }

            counterDown.start();
        }

    }

    /**
     * called when the activity is no more shown to the user
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With FLAG_ACTIVITY_REORDER_TO_FRONT the existing instance receives the relaunch here,
        // and only intents carrying the reopened flag auto-confirm.
        if(intent.getBooleanExtra(REOPENED_TAG, false)) {
            proceedAutomatically(intent.getStringExtra(CODE_TAG), true);
        }
    }



    /**
     * initialize all the views
     */
    @Override
    protected void initializeViews() {

        //UI
        mIbtnBack = (ImageButton)findViewById(R.id.ib_back);
        mTvSentToPhoneNumber = (TextView)findViewById(R.id.tv_sent_to_phone_number);
        mEtCode = (EditText)findViewById(R.id.et_confirm_code);
        mBtnConfirm = (Button)findViewById(R.id.btn_confirm_code);
        mTvTimer = (TextView)findViewById(R.id.tv_timer);

        mLlResend = (LinearLayout)findViewById(R.id.ll_resend);
        mTvResend = (TextView)findViewById(R.id.tv_resend);
        mTvUpdateProfile = (TextView)findViewById(R.id.tv_update_profile);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        // Set before setTimer so a fresh CounterDown, built with this instance as its tick and
        // finish listener, replaces the static one.
        firstTime = true;
        setTimer();

        //ONCLICK
        mIbtnBack.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mTvResend.setOnClickListener(this);
        mTvUpdateProfile.setOnClickListener(this);

        // An instance created by a relaunch confirms the code straight away and registers no SMS
        // receiver.
        if(getIntent().getBooleanExtra(REOPENED_TAG, false)) {
            String code = getIntent().getStringExtra(CODE_TAG);
            proceedAutomatically(code, true);
        }else{
            // On Android 6.0 and later without RECEIVE_SMS permission, the receiver is not
            // registered, and this early return also skips setUpClientPhoneNumber.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !RequestPermissionWrapper.getInstance().checkPermission(this, Manifest.permission.RECEIVE_SMS)) {
                return;
            }
            mMessageArrivedReceiver = new MessageArrivedReceiver() {

                @Override
                protected void onCodeReceived(String code) {
                    if(CodeValidationActivity.this == null){
                        Intent intent = new Intent(CodeValidationActivity.this, CodeValidationActivity.class);
                        intent.putExtra(REOPENED_TAG, true);
                        intent.putExtra(CODE_TAG, code);
                        startActivity(intent);
                    }else {
                        // While paused, the activity brings itself to the front with the code in
                        // the intent; while in front, it fills the field and confirms directly.
                        if (!isActive) {
                            Intent intent = new Intent(CodeValidationActivity.this, CodeValidationActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra(REOPENED_TAG, true);
                            intent.putExtra(CODE_TAG, code);
                            startActivity(intent);
                        } else {
                            proceedAutomatically(code, false);
                        }
                    }

                    // Only the first received SMS is used; later messages find no receiver.
                    unregisterMessageReceiver();
                }
            };

            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(mMessageArrivedReceiver, intentFilter);
        }

        setUpClientPhoneNumber();
    }
    private void setUpClientPhoneNumber(){
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getApplicationContext());
        // Only the first stored client is read; when none exists, the layout's default text stays.
        ClientRealm clientRealm = realmWrapper.loadFirstOccurrence(ClientRealm.class);
        if(clientRealm != null){
            mTvSentToPhoneNumber.setText(String.format(getString(R.string.enter_code_we_texted_you),
                    clientRealm.getPhoneNumber()));

        }
    }



    /**
     * Wraps the stored client record in a Client entity.
     */
    private Client getClientData(ClientRealm clientRealm){
        //return client data from db
        return new Client(clientRealm);
    }

    /**
     * onclick listener for each view click
     */
    @Override
    public void onClick(View v) {
        if(v == mIbtnBack){
            onBackPressed();
        }else if(v == mBtnConfirm){
            mPbLoading.setVisibility(View.VISIBLE);

            // The progress bar is shown before validation and hidden again if validation fails.
            if(checkFieldsValidation()){
                //call api...
                CodeValidationRequest request = new CodeValidationRequest();
                // The trimmed text is parsed as an int, so a code typed as "0042" is sent as 42.
                request.setPinCode(Integer.valueOf(getTextFromEditTextWithTrim(mEtCode)));

                new CodeValidationApiModel(this, request, this);

            }else{
                mPbLoading.setVisibility(View.INVISIBLE);
            }
        }else if(v == mTvResend){
            mPbLoading.setVisibility(View.VISIBLE);
            // Hiding the resend row blocks a second resend until onError or finishTimer shows it
            // again.
            mLlResend.setVisibility(View.INVISIBLE);
            //resend
            new ResendVerificationCodeApiModel(this, this);

        }else if(v == mTvUpdateProfile){
            goToActivity(EditProfileActivity.class, true);
        }
    }

    /**
     * in here we check if the values that we entered are valid for us
     */

    public boolean checkFieldsValidation(){

        // Only emptiness after trimming is checked.
        boolean passed = true;
        if(checkIfEditTextIsEmptyWithTrim(mEtCode)){
            toastStringForLong(R.string.empty_code);
            passed = false;
        }

        return passed;
    }

    @Override
    public void onSuccess(String operationTag, Object... objects) {
        mPbLoading.setVisibility(View.INVISIBLE);
        if(operationTag.equals("code_validation")){
            mAnalyticsUtility.sendEvent("authentication", "event - code phone validated", "code validation screen");
            goToActivity(MainActivity.class, true);
        }
        else if(operationTag.equals("resend_verification_code")){
            mPbLoading.setVisibility(View.INVISIBLE);
            toastStringForLong(R.string.resend_verification_sent);
            // By now firstTime is false, so setTimer resets the label to "05:00" and keeps the
            // existing CounterDown unless it is null, and that counter is started again.
            setTimer();
            counterDown.start();
            mAnalyticsUtility.sendEvent("authentication", "event - resend phone validation", "code validation screen");

        }

    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        mPbLoading.setVisibility(View.INVISIBLE);
        if(operationTag.equals("resend_verification_code")) {

                // A resend rejected with "Phone already verified" is treated as a successful
                // validation and leads to MainActivity.
                if (error != null &&
                        error.getMessage().equalsIgnoreCase("Phone already verified")) {
                    onSuccess("code_validation");
                    toastStringForLong(getString(R.string.phone_already_verified));
                } else {
                    // Other resend errors bring the resend row back so the user can retry.
                    mLlResend.setVisibility(View.VISIBLE);
                    toastStringForLong(error.getMessage());
                }
            }else{
                toastStringForLong(error.getMessage());
            }


    }




    /**
     * puts the code in the code field and confirms it automatically
     */
    public void proceedAutomatically(String code, boolean reopened){
        // Goes through performClick so the same validation, progress bar and API call as a manual
        // tap apply.
        mEtCode.setText(code);
        mBtnConfirm.performClick();
    }

    /**
     * called on creation of the activity
     * or after the verification code is resent;
     * the count down is created if it doesn't exist yet or the activity was just created
     */

    private void setTimer(){
        //setup the timer

        mTvTimer.setVisibility(View.VISIBLE);
        mTvTimer.setText(COUNTER_START_STRING);

        // A new counter is built when none exists or during creation; a resend keeps the existing
        // one.
        if(counterDown == null || firstTime) {
            counterDown = new CounterDown(COUNTER_TIME, COUNTER_INTERVAL, this, this);
        }
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // The label changes only while isActivityActive holds. Minutes and seconds are taken
        // modulo an hour and a minute, e.g. 299500 ms gives 4 minutes and 299 − 240 = 59 seconds,
        // shown as "04:59".
        if(isActivityActive){
            //display seconds and minutes in a ui.
            String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

            mTvTimer.setText(hms);
        }
    }

    @Override
    public void finishTimer() {
        // Runs when the countdown ends and from onResume for MainActivity launches; it shows the
        // resend row.
        mTvTimer.setText("00:00");
        mLlResend.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        // Back always leads to MainActivity instead of the previous screen.
        goToActivity(MainActivity.class, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterMessageReceiver();
    }

    private void unregisterMessageReceiver() {

        // The null check plus resetting to null makes repeated calls from the SMS callback and
        // onDestroy harmless; the IllegalArgumentException thrown for a receiver not registered
        // with this context is logged and ignored.
        if (mMessageArrivedReceiver != null) {
            String RECEIVER_LOG_TAG = MessageArrivedReceiver.class.getSimpleName();
            try {
                unregisterReceiver(mMessageArrivedReceiver);
            } catch (IllegalArgumentException e) {
                CustomLog.d(RECEIVER_LOG_TAG, "Receiver not registered");
            }
            mMessageArrivedReceiver = null;
        }
    }
}
