/*
 * Asks the user to add an emergency contact in a dialog with no title, offering add and cancel
 * buttons. Add closes the dialog and then calls the listener given to the constructor, while
 * cancel only closes it. The views are inflated and wired in onCreate.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnAddEmergencyContactPressedListener;

public class NoEmergencyContactsDialog extends Dialog implements View.OnClickListener {

  private Button mBtnAddContact;
  private Button mBtnCancel;

  private String mMessage;

  private OnAddEmergencyContactPressedListener mOnAddEmergencyContactPressedListener;

  public NoEmergencyContactsDialog(Context context, OnAddEmergencyContactPressedListener onAddEmergencyContactPressedListener) {
    super(context);

    mOnAddEmergencyContactPressedListener = onAddEmergencyContactPressedListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A window feature must be requested before content is set, so this call comes before
    // super.onCreate and setContentView; requesting it after setContentView throws an
    // AndroidRuntimeException.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_no_emergency_contacts);

    initializeView();
  }

  protected void initializeView() {
    mBtnAddContact = (Button) findViewById(R.id.btn_add_contact);
    mBtnCancel = (Button) findViewById(R.id.btn_cancel);

    mBtnAddContact.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == mBtnAddContact) {
      dismiss();
      // No null check is made here, so a non-null listener is a precondition for the add button.
      mOnAddEmergencyContactPressedListener.onAddEmergencyContact();
    } else if (v == mBtnCancel) {
      dismiss();
    }
  }
}
