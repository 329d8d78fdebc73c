/*
 * Shows the account-not-activated layout and forwards a press on its customer support button to
 * the listener given at construction; that press does not dismiss the dialog here.
 */
package com.welronex.viewcontrollers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnCallCustomerSupportPressedListener;

public class AccountNotActivatedDialog extends BaseDialog {

    private Button mBtnCallCustomerCare;

    private OnCallCustomerSupportPressedListener mOnCallCustomerCareListener;

    public AccountNotActivatedDialog(Context context, OnCallCustomerSupportPressedListener onCallCustomerSupportPressedListener) {
        super(context);
        this.mOnCallCustomerCareListener = onCallCustomerSupportPressedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account_not_activated);
        initializeView();
    }

    protected void initializeView() {
        this.mBtnCallCustomerCare = (Button) findViewById(R.id.btn_call_customer_support);
        this.mBtnCallCustomerCare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == this.mBtnCallCustomerCare) {
            // With a null listener the button does nothing.
            if (this.mOnCallCustomerCareListener != null)
                this.mOnCallCustomerCareListener.onCallCustomerSupportPressed();
        }
    }
}
