/*
 * Asks the user to verify their phone number using verify and cancel buttons. Verify calls the
 * nested OnVerifyPressedListener and then closes the dialog, while cancel only closes it.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;

public class VerifyPhoneDialog extends Dialog implements View.OnClickListener {

  private Button mBtnVerify;
  private Button mBtnCancel;

  /**
   * May be null; verify then just closes the dialog.
   */
  private OnVerifyPressedListener mOnVerifyPressedListener;

  /**
   * Implemented by the caller; it is called once per verify press, while the dialog is still
   * showing.
   */
  public interface OnVerifyPressedListener {
    void onVerifyPhonePressed();
  }

  public VerifyPhoneDialog(Context context, OnVerifyPressedListener onVerifyPressedListener) {
    super(context);
    mOnVerifyPressedListener = onVerifyPressedListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_verify_phone);

    initializeView();
  }

  protected void initializeView() {
    mBtnVerify = (Button) findViewById(R.id.btn_verify);
    mBtnCancel = (Button) findViewById(R.id.btn_cancel);

    mBtnVerify.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == mBtnVerify) {
      if (mOnVerifyPressedListener != null) {
        mOnVerifyPressedListener.onVerifyPhonePressed();
      }
      // Dismissal follows the callback whether or not a listener was set.
      dismiss();
    } else if (v == mBtnCancel) {
      dismiss();
    }
  }
}
