/*
 * Lists payments in a dialog with the current one marked, and reports the user's pick. The adapter
 * calls back into this dialog, which records the choice, closes itself and then forwards the
 * payment to the listener given to the constructor. Views and the adapter are only built in
 * onCreate, after the layout is set.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welronex.R;
import com.welronex.viewcontrollers.adapters.PaymentListAdapter;
import com.welronex.viewcontrollers.entities.Payment;

import java.util.ArrayList;

public class PaymentDialog extends Dialog implements PaymentListAdapter.OnPaymentSelectedListener, View.OnClickListener {

    private Payment mSelectedPayment;
    private ArrayList<Payment> mPayments;
    private ListView mLvProfiles;
    private PaymentListAdapter mListAdapter;
    private PaymentListAdapter.OnPaymentSelectedListener mOnPaymentSelectedListener;

    public PaymentDialog(Context context, ArrayList<Payment> payments, Payment selectedPayment, PaymentListAdapter.OnPaymentSelectedListener onPaymentSelectedListener) {
        super(context);
        mPayments = payments;
        mSelectedPayment = selectedPayment;
        mOnPaymentSelectedListener = onPaymentSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payments);
        initializeView();
    }

    /**
     * The adapter is created here rather than in the constructor because it is attached to the
     * list view, which only exists after setContentView. The preselected payment is set on the
     * adapter before it is attached to the list.
     */
    protected void initializeView() {

        mLvProfiles = (ListView) findViewById(R.id.lv_payments);
        mListAdapter = new PaymentListAdapter(getContext(), mPayments, this);
        mListAdapter.setSelectedPayment(mSelectedPayment);
        mLvProfiles.setAdapter(mListAdapter);
    }

    @Override
    public void onPaymentSelected(Payment payment) {
        // dismiss runs before forwarding, so the outer listener is called with the dialog already
        // closing. With a null listener, a pick only records the payment and closes the dialog.
        mSelectedPayment = payment;
        dismiss();
        if (mOnPaymentSelectedListener != null) {
            mOnPaymentSelectedListener.onPaymentSelected(payment);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                dismiss();
                break;
            default:
        }
    }
}
