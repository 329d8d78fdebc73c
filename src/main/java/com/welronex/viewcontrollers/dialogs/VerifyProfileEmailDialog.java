/*
 * Shows a message saying a verification email went to the profile's address. The OK button only
 * closes the dialog. The resend button reports the profile id to the optional listener, then
 * closes the dialog. The constructor only stores the profile and listener; the views are built in
 * onCreate, and the profile is first read there, so it must be non-null before the dialog is
 * shown.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Profile;

import java.util.Locale;

public class VerifyProfileEmailDialog extends Dialog implements View.OnClickListener {
    private Profile mProfile;
    private OnVerifyProfileEmailDialogListener mOnVerifyProfileEmailDialogListener;


    public VerifyProfileEmailDialog(Context context, Profile profile, OnVerifyProfileEmailDialogListener onVerifyProfileEmailDialogListener) {
        super(context);

        this.mProfile = profile;
        this.mOnVerifyProfileEmailDialogListener = onVerifyProfileEmailDialogListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify_profile_email);
        initializeView();
    }

    protected void initializeView() {
        TextView tvDialogMessage = (TextView) findViewById(R.id.tv_dialog_message);
        // The string resource is used as a format pattern with the profile email as its only
        // argument, and Locale.ENGLISH fixes the formatting rules whatever the device locale is.
        String message = String.format(Locale.ENGLISH, getContext().getString(R.string.verify_business_profile_email_message), mProfile.getEmail());
        tvDialogMessage.setText(message);
        tvDialogMessage.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_resend_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by view id, so any other clicked view, including the message text,
        // matches no case and leaves the dialog open.
        switch (view.getId()) {
            case R.id.btn_ok:
                dismiss();
                break;
            case R.id.btn_resend_email:
                // The listener is optional and the dialog closes either way; the callback runs
                // first, while the dialog is still showing.
                if (this.mOnVerifyProfileEmailDialogListener != null) {
                    mOnVerifyProfileEmailDialogListener.onResendVerificationEmail(this.mProfile.getId());
                }
                dismiss();
                break;
        }
    }


    /**
     * The caller gets only the profile id, not the Profile object, when a resend is asked for.
     */
    public interface OnVerifyProfileEmailDialogListener {
        void onResendVerificationEmail(long profileId);
    }

}
