/*
 * Collects a phone number for a wallet top-up, sends the top-up request, and follows the returned
 * transaction until a final status code. setData must run after the views are bound, because it
 * fills in the flag, phone prefix, phone field and formatted amount. Confirming disables the
 * button and sends the request. That response and every later status check arrive in onSuccess,
 * which opens a processing dialog, tells the host activity, or shows a failure dialog. The dialogs
 * call back here to check the status again, retry the payment or re-enable the button.
 */
package com.welronex.viewcontrollers.mpesapayment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.modellayer.apis.GetTransactionStatusApiModel;
import com.welronex.modellayer.apis.TopUpWalletApiModel;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.dialogs.PaymentFailedDialog;
import com.welronex.viewcontrollers.dialogs.ProcessingPaymentDialog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.Country;
import com.welronex.viewcontrollers.entities.PaymentMethod;
import com.welronex.viewcontrollers.entities.PaymentTransaction;
import com.welronex.viewcontrollers.entities.Wallet;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.TopUpWalletRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class MPesaPaymentFragment extends BaseFragment implements OnModelCompleteListener,
        ProcessingPaymentDialog.OnCheckStatusListener, PaymentFailedDialog.OnRetryPaymentListener {

    /**
     * Comes from the context this fragment attaches to, and is called only when a transaction
     * returns status code 3.
     */
    private OnMPesaTransactionListener mOnMPesaTransactionListener;
    private ImageView mIvCountryFlag;
    private TextView mTvCountryCode;
    private EditText mEtPhoneNumber;
    private TextView mTvChargeAmount;
    private Button mBtnConfirmPayment;
    private ProgressBar mPbLoading;

    private Wallet mWallet;
    private PaymentMethod mPaymentMethod;
    private float mChargeAmount;
    /**
     * The last transaction returned by the server. getTransactionStatus reads its id, so a status
     * check is possible only after a top-up response has arrived.
     */
    private PaymentTransaction mPaymentTransaction;
    /**
     * The last nonzero refresh interval seen, reused whenever a later response reports 0.
     */
    private int mRefreshSeconds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mOnMPesaTransactionListener = castInterface(OnMPesaTransactionListener.class, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mpesa_payment, container, false);
    }

    @Override
    protected void initializeViews(View view) {

        mIvCountryFlag = (ImageView) view.findViewById(R.id.iv_country_flag);
        mTvCountryCode = (TextView) view.findViewById(R.id.tv_country_code);
        mEtPhoneNumber = (EditText) view.findViewById(R.id.et_phone_number);
        mTvChargeAmount = (TextView) view.findViewById(R.id.tv_charge_amount);
        mBtnConfirmPayment = (Button) view.findViewById(R.id.btn_confirm_payment);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);

        mBtnConfirmPayment.setOnClickListener(this);
    }

    @Override
    protected String getFragmentSimpleName() {
        return MPesaPaymentFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_confirm_payment:

                confirmPayment();

                break;

            default:

                break;
        }
    }

    public void setData(Wallet wallet, PaymentMethod paymentMethod, float chargeAmount) {

        mWallet = wallet;
        mPaymentMethod = paymentMethod;
        mChargeAmount = chargeAmount;

        updateViews();
    }

    private void updateViews() {

        Country country = mWallet.getCountry();

        String flag = country.getFlag();

        if (!TextUtils.isEmpty(flag)) {

            Picasso.with(getContext()).load(flag).into(mIvCountryFlag);
        }

        // If the phone code is a null object, String.valueOf gives the text "null". The next check
        // turns that back into null so the client's stored prefix can take its place.
        String phoneCode = String.valueOf(country.getPhoneCode());

        if (phoneCode != null && phoneCode.equalsIgnoreCase("null")) {
            phoneCode = null;
        }

        Client client = getClient();

        if (client != null) {

            if (client.getPhoneNumber() != null) {

                // The stored number is split at "-". For "123-456", the field gets "456", and
                // "123" becomes the prefix only if the country gave none. A number with no dash
                // goes into the field whole and clears the prefix.
                String[] phoneNumber = client.getPhoneNumber().split("-");

                if (phoneNumber.length > 1) {

                    if (phoneCode == null) {
                        phoneCode = phoneNumber[0];
                    }

                    mEtPhoneNumber.setText(phoneNumber[1]);

                } else {
                    mEtPhoneNumber.setText(client.getPhoneNumber());
                    phoneCode = "";
                }
            }
        }

        // With no client, or a client with no phone number, the prefix stays as the country gave
        // it, which may be null.
        mTvCountryCode.setText(phoneCode);

        String currencyAmountFormat = getString(R.string.currency_fare);

        // The amount is passed to the format as text, so a charge of 5.5 shows as "5.5" and a
        // charge of 10 shows as "10.0".
        String currencyAmount = String.format(Locale.ENGLISH, currencyAmountFormat,
                country.getCurrency(), String.valueOf(mChargeAmount));

        mTvChargeAmount.setText(currencyAmount);
    }

    /**
     * Returns null when the fragment is not attached to a context.
     */
    private Client getClient() {

        return getContext() == null ? null : RealmWrapper.getInstance(getContext()
                .getApplicationContext()).getClient();
    }

    private void confirmPayment() {

        // Disabling the button blocks a second request while this one is open. It is enabled again
        // only on an error or when a dialog is cancelled.
        setBtnConfirmPaymentEnabled(false);

        mPbLoading.setVisibility(View.VISIBLE);

        TopUpWalletRequest topUpWalletRequest = new TopUpWalletRequest();

        topUpWalletRequest.setWalletId(mWallet.getId());
        topUpWalletRequest.setPaymentMethodId(mPaymentMethod.getId());

        // Only the first gateway of the payment method is sent; if there are none, no gateway id
        // is set.
        ArrayList<PaymentMethod.PaymentMethodGateways> pmGateways = mPaymentMethod.getPaymentMethodGateWays();

        if (pmGateways != null && !pmGateways.isEmpty()) {
            topUpWalletRequest.setPaymentMethodGatewayId(pmGateways.get(0).getId());
        }

        TopUpWalletRequest.GateWayData gateWayData = new TopUpWalletRequest.GateWayData();

        // Rebuilds the number in the same prefix-dash-number form that updateViews splits, so
        // prefix "123" and field "456" give "123-456".
        StringBuilder phoneNumber = new StringBuilder("");

        phoneNumber.append(mTvCountryCode.getText());
        phoneNumber.append("-");
        phoneNumber.append(getTextFromEditTextWithTrim(mEtPhoneNumber));

        gateWayData.setPhone(phoneNumber.toString());

        topUpWalletRequest.setGatewayData(gateWayData);
        topUpWalletRequest.setTopUpValue(mChargeAmount);

        // The model is only constructed here; its outcome arrives through this fragment's
        // onSuccess or onError.
        new TopUpWalletApiModel(getContext(), topUpWalletRequest, this);
    }

    private void getTransactionStatus() {

        mPbLoading.setVisibility(View.VISIBLE);

        // Uses the id of the transaction from the last response. This is reached from the
        // processing dialog's check-status action.
        new GetTransactionStatusApiModel(getContext(), mPaymentTransaction.getId(), this);
    }

    @Override
    public void onSuccess(String operationTag, Object... args) {

        switch (operationTag) {

            // Both operations return a transaction and share one path, so the top-up response and
            // each status check are handled alike.
            case "topup_wallet":

            case "get_transaction_status":

                mPaymentTransaction = (PaymentTransaction) args[0];

                // For example, a first response with 10 seconds and a later one with 0 leave 10 in
                // the transaction passed to the dialog.
                if (mPaymentTransaction.getStatus().getRefreshSeconds() != 0) {
                    mRefreshSeconds = mPaymentTransaction.getStatus().getRefreshSeconds();
                }

                mPbLoading.setVisibility(View.GONE);

                switch (mPaymentTransaction.getStatus().getCode()) {

                    // Code 2 opens a new processing dialog each time. The button stays disabled
                    // until that dialog is cancelled.
                    case 2:

                        mPaymentTransaction.getStatus().setRefreshSeconds(mRefreshSeconds);

                        processPaymentTransaction(mPaymentTransaction);

                        break;

                    case 3:

                        // Code 3 hands the outcome to the host activity, and the button stays
                        // disabled.
                        mOnMPesaTransactionListener.onSuccess();

                        break;

                    case 4:

                        // Code 4 shows the server's description in the failure dialog. Any other
                        // code only hides the progress bar.
                        displayError(mPaymentTransaction.getStatus().getDescription());

                        break;

                    default:
                        break;
                }

                break;

            default:

                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... args) {

        switch (operationTag) {

            case "topup_wallet":

            case "get_transaction_status":

                // A failure of either request shows a failure dialog and re-enables the button so
                // the user can try again.
                processError(error);

                setBtnConfirmPaymentEnabled(true);

                mPbLoading.setVisibility(View.GONE);

                break;

            default:

                break;
        }
    }

    @Override
    public void onCheckStatusPressed() {
        getTransactionStatus();
    }

    /**
     * Cancelling either dialog only re-enables the button; the stored transaction and refresh
     * interval are kept.
     */
    @Override
    public void onCancelProcessingPressed() {
        setBtnConfirmPaymentEnabled(true);
    }

    /**
     * Retrying sends a new top-up request built from the current prefix and field values.
     */
    @Override
    public void onRetryPayment() {
        confirmPayment();
    }

    @Override
    public void onCancellPressed() {
        setBtnConfirmPaymentEnabled(true);
    }

    private void processPaymentTransaction(PaymentTransaction paymentTransaction) {

        showProcessingPaymentDialog(paymentTransaction);
    }

    private void processError(BaseError error) {

        // Error codes 1, 2 and 4 map to fixed messages; any other code shows the error's own
        // message.
        switch (error.getCode()) {

            case 1:
                displayError(getString(R.string.error_unauthorized_wallet_access));
                break;

            case 2:
                displayError(getString(R.string.error_invalid_credentials));
                break;

            case 4:
                displayError(getString(R.string.error_no_such_wallet_exists));
                break;

            default:
                displayError(error.getMessage());
                break;
        }
    }

    private void displayError(String errorMessage) {
        showPaymentFailedDialog(errorMessage);
    }

    private void showProcessingPaymentDialog(PaymentTransaction paymentTransaction) {

        ProcessingPaymentDialog processingPaymentDialog = new ProcessingPaymentDialog(getContext(),
                paymentTransaction, this);
        // The back key does not dismiss this dialog.
        processingPaymentDialog.setCancelable(false);
        processingPaymentDialog.show();
    }

    private void setBtnConfirmPaymentEnabled(boolean enable) {

        mBtnConfirmPayment.setEnabled(enable);
    }

    private void showPaymentFailedDialog(String paymentErrorMessage) {

        PaymentFailedDialog paymentFailedDialog = new PaymentFailedDialog(getContext(),
                paymentErrorMessage, this);

        paymentFailedDialog.setCancelable(false);
        paymentFailedDialog.show();
    }

    public interface OnMPesaTransactionListener {

        /**
         * Called once a transaction returns status code 3.
         */
        void onSuccess();
    }
}
