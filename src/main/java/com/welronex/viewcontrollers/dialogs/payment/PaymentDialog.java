/*
 * Shows a list of payments with an optional preselected one, and hands the user's choice back to
 * the caller. The dialog registers itself as the list adapter's listener. A row choice therefore
 * passes through onPaymentSelected here, which records it, closes the dialog and forwards the same
 * Payment to the outer listener. The adapter is built and given the preselection in onCreate,
 * before it is attached to the list.
 */
package com.welronex.viewcontrollers.dialogs.payment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Payment;

import java.util.ArrayList;

public class PaymentDialog extends Dialog implements PaymentListAdapter.OnPaymentSelectedListener, View.OnClickListener {
    private ListView mLvProfiles;
    private PaymentListAdapter mListAdapter;
    private ArrayList<Payment> mPayments = null;
    private PaymentListAdapter.OnPaymentSelectedListener mOnPaymentSelectedListener;
    private Payment mSelectedPayment = null;


    public PaymentDialog(Context context, ArrayList<Payment> payments, Payment selectedPayment, PaymentListAdapter.OnPaymentSelectedListener onPaymentSelectedListener) {
        super(context);

        this.mPayments = payments;
        this.mSelectedPayment = selectedPayment;
        this.mOnPaymentSelectedListener = onPaymentSelectedListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payments);

        initializeView();
    }

    protected void initializeView() {
        mLvProfiles = (ListView) findViewById(R.id.lv_payments);
        mListAdapter = new PaymentListAdapter(getContext(), mPayments, this);
        // The selection is set before setAdapter so the first row pass already sees the selected
        // index; a null or unmatched payment leaves every row unchecked.
        mListAdapter.setSelectedPayment(mSelectedPayment);
        mLvProfiles.setAdapter(mListAdapter);
    }


    @Override
    public void onPaymentSelected(Payment payment) {
        this.mSelectedPayment = payment;
        // The dialog is dismissed before the outer listener is called, so the listener runs with
        // the dialog already closing.
        dismiss();

        if (mOnPaymentSelectedListener != null) {
            mOnPaymentSelectedListener.onPaymentSelected(payment);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the btn_ok id is handled, and it closes the dialog without reporting any payment.
        switch (view.getId()) {
            case R.id.btn_ok:
                dismiss();
                break;
        }
    }
}
