/*
 * Reports a failed payment using the error text given at construction, and offers retry or cancel.
 * Each button dismisses the dialog and then calls the matching method of OnRetryPaymentListener.
 * The dialog registers itself as the click handler, which relies on BaseDialog being a
 * View.OnClickListener.
 */
package com.welronex.viewcontrollers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welronex.R;

public class PaymentFailedDialog extends BaseDialog {

  private OnRetryPaymentListener mOnRetryPaymentListener;

  private Button mBtnCheckStatus;

  private String mPaymentErrorMessage;

  /**
   * Exactly one of these methods is called per button press: onRetryPayment for retry and
   * onCancellPressed for cancel, each after dismissal.
   */
  public interface OnRetryPaymentListener {
    void onRetryPayment();

    void onCancellPressed();
  }

  /**
   * The listener is used without a null check, so it must be non-null before either button is
   * pressed.
   */
  public PaymentFailedDialog(Context context, String paymentErrorMessage, OnRetryPaymentListener onApplyPromotionListener) {
    super(context);

    mPaymentErrorMessage = paymentErrorMessage;
    mOnRetryPaymentListener = onApplyPromotionListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_payment_failed);

    initializeView();
  }

  protected void initializeView() {
    TextView tvPaymentErrorMessage = (TextView) findViewById(R.id.tv_payment_error_message);
    tvPaymentErrorMessage.setText(mPaymentErrorMessage);

    findViewById(R.id.btn_retry).setOnClickListener(this);
    findViewById(R.id.btn_cancel).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Dispatch is by view id, so only the two ids wired in initializeView reach a branch; any
    // other id does nothing.
    switch (v.getId()) {
      case R.id.btn_retry:
        dismiss();
        retryPayment();
        break;
      case R.id.btn_cancel:
        dismiss();
        cancelProcess();
        break;
    }
  }

  private void retryPayment() {
    mOnRetryPaymentListener.onRetryPayment();
  }

  private void cancelProcess() {
    mOnRetryPaymentListener.onCancellPressed();
  }
}
