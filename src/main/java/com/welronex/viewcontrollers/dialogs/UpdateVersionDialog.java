/*
 * Shows an update prompt whose update button closes the dialog and notifies the listener when one
 * is set. In cancellable mode, initializeView also replaces the layout's title and message with
 * the "update available" strings and reveals a cancel button and its container, and the cancel
 * button only closes the dialog. In the other mode the layout's own texts stay and no cancel
 * button is wired.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnUpdateVersionPressedListener;

/**
 * Dialog asking the client to update the application; when cancellable, it can also be dismissed.
 */
public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

  private Button mBtnUpdate;
  private Button mBtnCancel;
  /**
   * Read only in initializeView to choose the layout variant; this class never passes it to
   * Dialog.setCancelable.
   */
  private boolean cancellable;

  private OnUpdateVersionPressedListener mOnUpdateVersionPressedListener;
  /**
   * Kept so that the alternate title and message strings can be resolved.
   */
  private Context mContext;

  public UpdateVersionDialog(Context context, OnUpdateVersionPressedListener onUpdateVersionPressedListener, boolean cancellable) {
    super(context);
    mContext = context;
    mOnUpdateVersionPressedListener = onUpdateVersionPressedListener;
    this.cancellable = cancellable;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_update_app);

    initializeView();
  }

  protected void initializeView() {
    mBtnUpdate = (Button) findViewById(R.id.btn_update);
    mBtnUpdate.setOnClickListener(this);

    // In this mode the title and message come from the cancellable strings instead of the layout
    // defaults.
    if(cancellable){
      TextView dialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
      TextView dialogMessage = (TextView) findViewById(R.id.tv_dialog_message);

      dialogTitle.setText(mContext.getString(R.string.update_available_title));
      dialogMessage.setText(mContext.getString(R.string.update_available_message));

      findViewById(R.id.fl_cancel).setVisibility(View.VISIBLE);
      // This is the only assignment of mBtnCancel, so it stays null when the dialog is not
      // cancellable.
      mBtnCancel = (Button) findViewById(R.id.btn_cancel);
      mBtnCancel.setVisibility(View.VISIBLE);
      mBtnCancel.setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    if (v == mBtnUpdate) {
      // With a null listener the update press does nothing and the dialog stays open.
      if (mOnUpdateVersionPressedListener != null) {
        dismiss();
        mOnUpdateVersionPressedListener.onUpdateVersion();
      }
    }else if(v == mBtnCancel){
      dismiss();
    }
  }
}
