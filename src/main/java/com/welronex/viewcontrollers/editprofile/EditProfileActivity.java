/*
 * Loads the stored client into three text fields and checks that none is blank after trimming. It
 * then sends the trimmed values to the update account API, with this activity as the listener. The
 * back, submit and logout buttons share onClick. Logout opens a confirmation dialog whose confirm
 * callback is onLogout. The progress bar is shown while the request runs and is hidden again only
 * on error, because a success finishes the activity.
 */
package com.welronex.viewcontrollers.editprofile;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.welronex.R;
import com.welronex.modellayer.apis.UpdateClientAccountApiModel;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.dialogs.LogoutDialog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnLogoutPressedListener;
import com.welronex.viewcontrollers.entities.requests.apis.UpdateClientProfileRequest;

/**
 * Shows the stored client's name and phone and saves changes with the update client account API.
 * Results for the caller (request code 3 in MainActivity): RESULT_OK after a save, which stores
 * the updated client; 1 when the user confirms logout; RESULT_CANCELED on back.
 */
public class EditProfileActivity extends BaseActivity implements OnLogoutPressedListener {

    private ImageButton mIbBack;
    private EditText mEtFirstName;
    private EditText mEtLastName;
    private EditText mEtPhoneNumber;
    private Button mBtnSubmit;
    private Button mBtnLogout;
    private ProgressBar mPbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        initializeViews();
    }

    @Override
    protected void initializeViews() {
        mIbBack = (ImageButton) findViewById(R.id.ib_back);
        mEtFirstName = (EditText) findViewById(R.id.et_first_name);
        mEtLastName = (EditText) findViewById(R.id.et_last_name);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnLogout = (Button) findViewById(R.id.btn_logout);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        mIbBack.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);

        // When no client is stored the fields stay empty, so the user must type all three before
        // validation passes.
        Client client = RealmWrapper.getInstance(getApplicationContext()).getClient();
        if (client != null) {
            mEtFirstName.setText(client.getFirstName());
            mEtLastName.setText(client.getLastName());
            mEtPhoneNumber.setText(client.getPhoneNumber());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mIbBack) {
            onBackPressed();
        } else if (view == mBtnSubmit) {
            // Validation toasts only the first empty field and stops. A form missing both first
            // and last names shows just the first-name message.
            if (checkFieldsValidation()) {
                // The spinner stays visible until onError hides it or onSuccess finishes the
                // activity.
                mPbLoading.setVisibility(View.VISIBLE);
                // This activity is passed as the listener, so the reply is expected in onSuccess
                // with the tag "update_client_account", or in onError.
                new UpdateClientAccountApiModel(this, prepareObject(), this);
            }
        } else if (view == mBtnLogout) {
            LogoutDialog logoutDialog = new LogoutDialog(this, this);
            // The no-title feature must be requested before show(). Requesting a window feature
            // after the dialog's content is set throws.
            logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            logoutDialog.show();
        }
    }

    private boolean checkFieldsValidation() {
        // isValid starts false and only the final else sets it, so any empty field returns false
        // after its toast.
        boolean isValid = false;
        if (checkIfEditTextIsEmptyWithTrim(mEtFirstName)) {
            toastStringForLong(R.string.first_name_empty);
        } else if (checkIfEditTextIsEmptyWithTrim(mEtLastName)) {
            toastStringForLong(R.string.last_name_empty);
        } else if (checkIfEditTextIsEmptyWithTrim(mEtPhoneNumber)) {
            toastStringForLong(R.string.phone_number_empty);
        } else {
            isValid = true;
        }
        return isValid;
    }

    private UpdateClientProfileRequest prepareObject() {
        UpdateClientProfileRequest request = new UpdateClientProfileRequest();
        // Trimmed text is sent, so " Anna " is saved as "Anna". Validation uses the same trimming,
        // so a field of only spaces never reaches here.
        request.setFirstName(getTextFromEditTextWithTrim(mEtFirstName));
        request.setLastName(getTextFromEditTextWithTrim(mEtLastName));
        request.setPhoneNumber(getTextFromEditTextWithTrim(mEtPhoneNumber));
        return request;
    }

    @Override
    public void onLogout() {
        // MainActivity logs out on result code 1.
        setResult(1);
        // Finishing right after setResult hands code 1 back to the caller's onActivityResult.
        finish();
    }

    @Override
    public void onSuccess(String operationTag, Object... objects) {
        // Any other operation tag is ignored.
        if (operationTag.equals("update_client_account")) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        // Hiding the spinner lets the user try again. The toast is dropped when the activity is
        // not active, per BaseActivity.
        mPbLoading.setVisibility(View.INVISIBLE);
        toastStringForLong(error.getMessage());
    }
}
