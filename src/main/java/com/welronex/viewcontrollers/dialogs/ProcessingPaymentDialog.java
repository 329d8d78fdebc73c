/*
 * Shows a payment in progress with its provider id, plus a check-status button whose label counts
 * down to an automatic status check. The constructor builds a CounterDown that lasts the status's
 * refresh seconds and ticks every COUNTER_INTERVAL ms. initializeView starts the counter, and each
 * tick rewrites the button label. When the timer finishes, the dialog runs the same status check
 * as the button. Checking status and cancelling both stop the counter, dismiss the dialog and then
 * call OnCheckStatusListener.
 */
package com.welronex.viewcontrollers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.utilties.TextUtility;
import com.welronex.viewcontrollers.entities.PaymentTransaction;
import com.welronex.widgets.CounterDown;
import com.welronex.widgets.OnTickListener;
import com.welronex.widgets.OnTimerFinishedListener;

public class ProcessingPaymentDialog extends BaseDialog implements OnTickListener, OnTimerFinishedListener {

  /**
   * Milliseconds per tick. It is also the divisor that turns the remaining milliseconds into whole
   * seconds for the label.
   */
  private final long COUNTER_INTERVAL = 1000;

  private CounterDown mCounterDown;
  private OnCheckStatusListener mOnCheckStatusListener;

  private Button mBtnCheckStatus;

  private PaymentTransaction mPaymentTransaction;

  public interface OnCheckStatusListener {
    void onCheckStatusPressed();

    void onCancelProcessingPressed();
  }

  public ProcessingPaymentDialog(Context context, PaymentTransaction paymentTransaction, OnCheckStatusListener onApplyPromotionListener) {
    super(context);

    mPaymentTransaction = paymentTransaction;
    mOnCheckStatusListener = onApplyPromotionListener;

    // The seconds are converted to milliseconds, so 30 gives a 30000 ms countdown. The product is
    // computed in int before widening to long, so values above 2147483 seconds overflow. The
    // transaction and its status must be non-null here.
    final int refreshSeconds = paymentTransaction.getStatus().getRefreshSeconds();
    mCounterDown = new CounterDown(refreshSeconds * 1000, COUNTER_INTERVAL, this, this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_processing_payment);

    initializeView();
  }

  protected void initializeView() {
    TextView tvTransactionId = (TextView) findViewById(R.id.tv_transaction_id);
    // String.valueOf turns the provider id into text whatever its type.
    tvTransactionId.setText(String.valueOf(mPaymentTransaction.getProviderId()));

    mBtnCheckStatus = (Button) findViewById(R.id.btn_check_status);
    mBtnCheckStatus.setOnClickListener(this);

    findViewById(R.id.btn_cancel).setOnClickListener(this);

    // Counting begins when the views are ready in onCreate, not at construction, so the first tick
    // can safely touch mBtnCheckStatus.
    startCounter();
  }

  /**
   * Builds the label from integer division. For example, 12500 ms gives 12 seconds and the label
   * "<check status> ( 12)" written as the base text plus " (12)". It then asks TextUtility to
   * color the range from the base text's length to the end of the label, which is the " (12)"
   * suffix, in gray.
   */
  private void updateCheckStatusButton(long millisUntilFinish) {
    final long seconds = millisUntilFinish / COUNTER_INTERVAL;

    final String checkStatus = getContext().getString(R.string.check_status);
    final String checkStatusInSec = checkStatus.concat(" (" + String.valueOf(seconds) + ")");

    mBtnCheckStatus.setText(checkStatusInSec);

    TextUtility.changeWordColorInTextView(
        mBtnCheckStatus,
        checkStatusInSec,
        checkStatus.length(),
        checkStatusInSec.length(),
        ContextCompat.getColor(getContext(), R.color.gray)
    );
  }

  private void startCounter() {
    mCounterDown.start();
  }

  private void stopCounter() {
    mCounterDown.cancel();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_check_status:
        checkStatus();

        break;
      case R.id.btn_cancel:
        stopCounter();
        dismiss();

        // Called only after the counter is stopped and the dialog dismissed; the listener must be
        // non-null.
        mOnCheckStatusListener.onCancelProcessingPressed();
        break;
    }
  }

  @Override
  public void onTick(long millisUntilFinish) {
    updateCheckStatusButton(millisUntilFinish);
  }

  /**
   * On expiry the label shows "(0)" and the dialog then takes the same path as a check-status
   * press.
   */
  @Override
  public void finishTimer() {
    updateCheckStatusButton(0);
    checkStatus();
  }

  /**
   * Shared by the button and the timer. It stops the counter, dismisses the dialog and then
   * notifies the listener, in that order.
   */
  private void checkStatus() {
    stopCounter();
    dismiss();

    mOnCheckStatusListener.onCheckStatusPressed();
  }
}
