/*
 * Shows a logout confirmation dialog with logout and cancel buttons. Logout notifies the listener
 * given to the constructor and then closes the dialog, while cancel only closes it. The buttons
 * are looked up and wired in onCreate, so the button fields stay null until onCreate has run.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnLogoutPressedListener;

public class LogoutDialog extends Dialog implements View.OnClickListener {

  private Button mBtnLogout;
  private Button mBtnCancel;

  /**
   * May be null; onClick checks it before calling, so a null listener makes logout act like
   * cancel.
   */
  private OnLogoutPressedListener mOnLogoutPressedListener;

  public LogoutDialog(Context context, OnLogoutPressedListener onLogoutPressedListener) {
    super(context);
    mOnLogoutPressedListener = onLogoutPressedListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_logout);

    initializeView();
  }

  protected void initializeView() {
    mBtnLogout = (Button) findViewById(R.id.btn_logout);
    mBtnCancel = (Button) findViewById(R.id.btn_cancel);

    mBtnLogout.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Buttons are matched by reference, so a click from any other view is ignored.
    if (v == mBtnLogout) {
      if (mOnLogoutPressedListener != null) {
        mOnLogoutPressedListener.onLogout();
      }
      // The dialog is dismissed after the callback, so the listener runs while the dialog is still
      // showing.
      dismiss();
    } else if (v == mBtnCancel) {
      dismiss();
    }
  }
}
