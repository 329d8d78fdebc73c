/*
 * Tells the user that the phone number does not match and asks them to verify it. When
 * verification is required, the cancel button and its separator are hidden, so verify is the only
 * choice. Every click closes the dialog, and verify also notifies the listener before closing.
 */
package com.welronex.viewcontrollers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welronex.R;

public class PhoneMismatchDialog extends BaseDialog {

  private OnPhoneMismatchListener mOnPhoneMismatchListener;

  private boolean mIsVerificationRequired;

  public interface OnPhoneMismatchListener {
    void onVerifyPressed();
  }

  public PhoneMismatchDialog(Context context, boolean isVerificationRequired, OnPhoneMismatchListener onPhoneMismatchListener) {
    super(context);

    mOnPhoneMismatchListener = onPhoneMismatchListener;
    mIsVerificationRequired = isVerificationRequired;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_phone_mismatch);

    initializeView();
  }

  protected void initializeView() {
    findViewById(R.id.btn_verify).setOnClickListener(this);

    // The hidden cancel button gets no click listener; the cancel button is wired only when
    // verification is optional.
    if (mIsVerificationRequired) {
      findViewById(R.id.btn_cancel).setVisibility(View.GONE);
      findViewById(R.id.v_separator_2).setVisibility(View.GONE);
    } else {
      findViewById(R.id.btn_cancel).setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_verify:

        // The listener runs while the dialog is still showing; a null listener just closes it.
        if (mOnPhoneMismatchListener != null) {
          mOnPhoneMismatchListener.onVerifyPressed();
        }
        break;
      // Reached by cancel. Because dismiss runs again after the switch, the later call finds the
      // dialog already dismissed.
      default:
        dismiss();
        break;
    }

    // Every path ends here, which is why verify also closes the dialog.
    dismiss();
  }
}
