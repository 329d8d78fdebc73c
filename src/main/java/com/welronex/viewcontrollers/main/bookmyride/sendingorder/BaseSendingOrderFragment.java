/*
 * Runs the screen shown while a taxi order waits for a driver, leaving layout and countdown
 * display to subclasses. Once the view exists it builds an order request from the start and
 * destination addresses and the driver supplied by the host fragment, plus the fare options passed
 * in the arguments, and hands it to a websocket model that reports back through onSuccess and
 * onError. A 90-second countdown starts on the first resume. The no-driver dialog appears when the
 * countdown finishes or the server cancels with "no_driver". Events that arrive while the fragment
 * is inactive are stored in flags and replayed in onResume.
 */
package com.welronex.viewcontrollers.main.bookmyride.sendingorder;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.welronex.R;
import com.welronex.modellayer.websocket.ClientInitiateOrderTaxiWsModel;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.CarType;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Expense;
import com.welronex.viewcontrollers.entities.MapAddress;
import com.welronex.viewcontrollers.entities.Promotion;
import com.welronex.viewcontrollers.entities.Voucher;
import com.welronex.viewcontrollers.entities.listeners.OnBackPressedListener;
import com.welronex.viewcontrollers.entities.requests.websocket.ClientInitiateOrderTaxiRequest;
import com.welronex.viewcontrollers.main.bookmyride.BaseInteractionFragment;
import com.welronex.widgets.CounterDown;
import com.welronex.widgets.OnTickListener;
import com.welronex.widgets.OnTimerFinishedListener;

public abstract class BaseSendingOrderFragment
        extends BaseInteractionFragment implements OnTickListener, OnTimerFinishedListener,
                                                   OnBackPressedListener, View.OnLongClickListener
{
    //region Constants
    private final long COUNTER_INTERVAL = 1000; // 1 second;
    /**
     * Protected so subclasses can scale their progress display to the full wait; 90000 ms is 90
     * seconds.
     */
    protected final long COUNTER_TIME = 90000; // 90 seconds
    //endregion

    //region Members
    private boolean mIsFirstTime = true;
    /**
     * Records an order lost while the fragment was inactive, so onResume can replay the cancel
     * once the view is usable.
     */
    private boolean mOrderCancelled = false;

    private CarType mCarType;
    private Promotion.PromotionData mPromotionData;
    private String mObservations;
    private long mBusinessProfileId;
    private int mPaymentMethodId;
    private long mWalletId;
    private Expense mExpense;
    private Voucher mVoucher;

    private OnCancelOrderPressedListener mOnCancelOrderPressedListener;

    /**
     * False from the moment the server confirms the order until a cancel starts; while false, back
     * does not finish the order.
     */
    private boolean mCanPressBack = true;
    /**
     * Set when the countdown ends while the fragment is inactive; onResume clears it and shows the
     * dialog.
     */
    private boolean mNoDriverAvailable;
    //endregion

    //region View_Elements
    private Button mBtnCancel;
    private CounterDown mCounterDown;
    private OnRegisterListener mOnRegisterListener;
    private OnMapOperationListener mOnMapOperationListener;
    private OnGetDriverListener mOnGetDriverListener;
    private OnRefreshFragmentListener mOnRefreshFragmentListener;

    private Dialog mDialogNoDriver;
    private Button mBtnDialogTryAgain;
    private Button mBtnDialogCancel;
    //endregion

    //region Base_Interaction_Fragment_Override

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initiateOrderTaxi();
    }

    @Override
    public void onResume() {
        super.onResume();
        changeGoogleLogoPosition(mBtnCancel,true);
        // The one-second delay gives the map time before the camera moves; the listener is checked
        // inside the runnable because it may be detached by then.
        mBtnCancel.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnMapOperationListener != null) {
                    mOnMapOperationListener.onSendingOrderMoveCameraToStartLocation();
                }
            }
        }, 1000);
        if (mOnRegisterListener != null) {
            mOnRegisterListener.onSendingOrderFragmentRegister(this);
        }
        // Starts the countdown only once, so pausing and resuming does not restart the 90 seconds.
        if (mIsFirstTime) {
            mCounterDown.start();
            mIsFirstTime = false;
        }

        // The no-driver case is checked before a pending cancel, so a stored cancel is not
        // replayed when the countdown has already run out.
        if (isNoDriverAvailable()) {
            setNoDriverAvailable(false);
            notifyNoDriverAvailable();
            showNoDriverDialog();
        } else if (mOrderCancelled) {
            mOrderCancelled = false;
            onLongClick(mBtnCancel);
        }
    }

    @Override
    public void onPause() {
        // Unregisters on pause so the host only talks to the fragment while it is resumed.
        super.onPause();
        if (mOnRegisterListener != null) {
            mOnRegisterListener.onSendingOrderFragmentUnRegister();
        }
    }

    @Override
    protected void initializeViews(View contentView) {
        Bundle args = getArguments();
        if (args != null) {
            mCarType = (CarType) args.getSerializable("car_type");
            mPromotionData = (Promotion.PromotionData) args.getSerializable("promotion");
            mObservations = args.getString("observations");
            // Missing keys give -1 for the business profile and 0 for the payment method and
            // wallet.
            mBusinessProfileId = args.getLong("business_profile_id",-1);
            mPaymentMethodId = args.getInt("payment_method_id", 0);
            mWalletId = args.getLong("wallet_id");
            mExpense = (Expense) args.getSerializable("expense");
            mVoucher = (Voucher) args.getSerializable("voucher");
        }
        mBtnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnLongClickListener(this);
        // Creates the counter here but does not start it; onResume starts it.
        setTimer();
    }
    //endregion

    //region Web_Socket_Communication
    private void initiateOrderTaxi() {
        // Sends nothing, and shows no toast, unless both the map and driver listeners are
        // attached.
        if (mOnMapOperationListener != null && mOnGetDriverListener != null) {
            ClientInitiateOrderTaxiRequest initiateOrderTaxiRequest = prepareInitaiteOrderRequest();
            if (initiateOrderTaxiRequest != null) {
                // The fragment passes itself as the callback; replies are handled in onSuccess and
                // onError by operation tag.
                ClientInitiateOrderTaxiWsModel clientInitiateOrderTaxiWsModel =
                        new ClientInitiateOrderTaxiWsModel(getContext(), initiateOrderTaxiRequest, this);
            } else {
                // A null request means no start address was available.
                toastStringForLong(R.string.no_address_found);
            }
        }
    }

    private ClientInitiateOrderTaxiRequest prepareInitaiteOrderRequest() {
        ClientInitiateOrderTaxiRequest initiateOrderTaxiRequest;

        ClientInitiateOrderTaxiRequest.Data requestData
                = new ClientInitiateOrderTaxiRequest.Data();

        MapAddress startMapAddress =
                mOnMapOperationListener.onSendingOrderGetStartMapAddress();

        // Without a start address the method returns null and no request is built.
        if (startMapAddress != null) {
            requestData.setLatitude(startMapAddress.getLatitude());
            requestData.setLongitude(startMapAddress.getLongitude());
            requestData.setCountry(startMapAddress.getCountryCode());
            requestData.setCity(startMapAddress.getCityName());
            requestData.setAddress(startMapAddress.getAddress());
            requestData.setApartmentNumber(startMapAddress.getApartmentNumber());
            requestData.setBuilding(startMapAddress.getBuilding());

            Driver driverToUse;
            // -1 is sent when the host supplies no specific driver.
            long driverId = -1;

            if ((driverToUse = mOnGetDriverListener.onSendingOrderGetDriver()) != null) {
                driverId = driverToUse.getId();
            }

            requestData.setDriverId(driverId);
            requestData.setBusinessProfileId(mBusinessProfileId);
            // The order type is always 1 and tips are always 0 for orders sent from this screen.
            requestData.setOrderType(1);

            requestData.setPaymentMethodId(mPaymentMethodId);

            // payment method 4 is paid from a wallet
            if (mPaymentMethodId == 4) {
                requestData.setWalletId(mWalletId);
            }
            // An empty string is sent instead of null when there are no observations.
            if (mObservations == null) {
                requestData.setObservations("");
            } else {
                requestData.setObservations(mObservations);
            }

            requestData.setTips(0);

            MapAddress destinationMapAddress =
                    mOnMapOperationListener.onSendingOrderGetDestinationMapAddress();

            // The destination is optional; when it is missing, the destination fields stay unset.
            if (destinationMapAddress != null) {
                requestData.setDestination(destinationMapAddress.getAddress());
                requestData.setDestinationLatitude(destinationMapAddress.getLatitude());
                requestData.setDestinationLongitude(destinationMapAddress.getLongitude());
            }

            DeviceWrapper deviceWrapper = DeviceWrapper.getInstance();
            requestData.setOperatingSystem(deviceWrapper.getOperatingSystem());
            requestData.setPhoneModel(deviceWrapper.getDeviceName());
            requestData.setVersion(deviceWrapper.getAppVersionName(getContext().getApplicationContext()));

            requestData.setCarTypeId(mCarType.getCarTypeId());

            // Only the promotion's id and code are copied, into the request's own promotion type.
            if (mPromotionData != null) {
                ClientInitiateOrderTaxiRequest.Data.Promotion promotion =
                        new ClientInitiateOrderTaxiRequest.Data.Promotion();
                promotion.setId(mPromotionData.getId());
                promotion.setCode(mPromotionData.getCode());
                requestData.setPromotion(promotion);
            }

            requestData.setExpense(mExpense);

            if (mVoucher != null) {
                requestData.setVoucherId(mVoucher.getId());
            }

            initiateOrderTaxiRequest = new ClientInitiateOrderTaxiRequest();
            initiateOrderTaxiRequest.setData(requestData);
        } else {
            initiateOrderTaxiRequest = null;
        }

        return initiateOrderTaxiRequest;
    }
    //endregion

    //region Timer_Metods
    private void setTimer() {
        // The null check keeps one counter for the fragment's lifetime; onDetach sets it to null,
        // so a fragment that is attached again gets a new one.
        if (mCounterDown == null) {
            mCounterDown = new CounterDown(COUNTER_TIME, COUNTER_INTERVAL, this, this);
        }
    }
    //endregion

    //region Base_Function_Override
    @Override
    public boolean onLongClick(View v) {
        boolean isHandled = false;
        // Also called directly from onResume and onError to cancel without a user press; it
        // returns true only for the cancel button, which consumes the long click.
        switch (v.getId()) {
            case R.id.btn_cancel:
                mBtnCancel.setText(getString(R.string.sending_cancel_request));
                // Disabling the button stops a second cancel request, and enabling back lets the
                // user leave while the cancel is in progress.
                mBtnCancel.setEnabled(false);
                mCanPressBack = true;
                if (mOnCancelOrderPressedListener != null) {
                    // Passes true to mark a cancel from the button; the dialog's cancel passes no
                    // arguments.
                    mOnCancelOrderPressedListener.onSendingOrdeCancelOrderPressed(true);
                }
                isHandled = true;
                break;
        }
        return isHandled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                mDialogNoDriver.dismiss();
                // The dialog hid the fragment view, so each button makes it visible again.
                mFragmentView.setVisibility(View.VISIBLE);
                mCanPressBack = true;
                if (mOnCancelOrderPressedListener != null) {
                    mOnCancelOrderPressedListener.onSendingOrdeCancelOrderPressed();
                }
                break;
            case R.id.btn_dialog_try_again:
                mDialogNoDriver.dismiss();
                mFragmentView.setVisibility(View.VISIBLE);
                mIsFirstTime = true;
                if (mOnRefreshFragmentListener != null) {
                    mOnRefreshFragmentListener.onSendingOrderRefreshFragment(this);
                }
                break;
        }
    }

    /**
     * Subclasses update their countdown display to the full time when an expired countdown is
     * reported late.
     */
    protected abstract void notifyNoDriverAvailable();

    @Override
    public void finishTimer() {
        // When the fragment is not active, the dialog is put off until onResume.
        if (mIsFragmentActive) {
            showNoDriverDialog();
        } else {
            setNoDriverAvailable(true);
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... params) {
        switch (operationTag) {
            case "client_init_order":
                // The server has accepted the request: the cancel button now works, and back no
                // longer finishes the order.
                mBtnCancel.setEnabled(true);
                mCanPressBack = false;
                break;
            case "accepted_order":
                // Any final outcome stops the countdown so the no-driver timeout cannot fire
                // afterwards.
                clearData();
                break;
            case "server_cancel_order":
                clearData();
                // Only a server cancel whose first parameter matches "no_driver", ignoring case,
                // shows the dialog; other reasons just stop the countdown.
                if (((String) params[0]).equalsIgnoreCase("no_driver")) {
                    showNoDriverDialog();
                }
                break;
            case "client_cancel_order":
                clearData();
                break;
        }
    }

    protected void showNoDriverDialog() {
        // Posting to the fragment view defers the work to the view's UI thread. A new dialog is
        // built on each call.
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                mDialogNoDriver = new Dialog(getContext());
                mDialogNoDriver.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog cannot be dismissed by back or by touching outside, so the user must
                // choose try again or cancel.
                mDialogNoDriver.setCancelable(false);
                mDialogNoDriver.setContentView(R.layout.dialog_no_driver);
                mBtnDialogTryAgain = (Button) mDialogNoDriver.findViewById(R.id.btn_dialog_try_again);
                mBtnDialogCancel = (Button) mDialogNoDriver.findViewById(R.id.btn_dialog_cancel);
                mBtnDialogTryAgain.setOnClickListener(BaseSendingOrderFragment.this);
                mBtnDialogCancel.setOnClickListener(BaseSendingOrderFragment.this);

                mDialogNoDriver.show();
                mFragmentView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onError(String operationTag, BaseError error,
                        Object... params) {
        // Only this exact message is acted on; any other error is ignored here.
        if (error.getMessage().equals("USER NOT INITIALIZED")) {
            if (mIsFragmentActive) {
                onLongClick(mBtnCancel);
            } else {
                mOrderCancelled = true;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, so the back press also goes on to its default handling.
        if (mCanPressBack) {
            if (mOnCancelOrderPressedListener != null) {
                mOnCancelOrderPressedListener.onSendingOrderFinishOrder();
            }
        }
        return false;
    }

    /**
     * Only cancels the countdown; it is safe to call when the counter is null or already
     * cancelled.
     */
    public void clearData() {
        if (mCounterDown != null) {
            mCounterDown.cancel();
        }
    }

    @Override
    protected void onAttachBaseInteractionFragment(Fragment fragment) {
        super.onAttachBaseInteractionFragment(fragment);
        // The same host fragment supplies all five listeners.
        if (fragment != null) {
            mOnCancelOrderPressedListener =
                    castInterface(OnCancelOrderPressedListener.class, fragment);
            mOnRegisterListener =
                    castInterface(OnRegisterListener.class, fragment);
            mOnMapOperationListener =
                    castInterface(OnMapOperationListener.class, fragment);
            mOnGetDriverListener =
                    castInterface(OnGetDriverListener.class, fragment);
            mOnRefreshFragmentListener =
                    castInterface(OnRefreshFragmentListener.class, fragment);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnCancelOrderPressedListener = null;
        mOnRegisterListener = null;
        mOnMapOperationListener = null;
        mOnGetDriverListener = null;
        mOnRefreshFragmentListener = null;
        // The dialog is dismissed here so it does not outlive the fragment that owns its buttons.
        if (mDialogNoDriver != null && mDialogNoDriver.isShowing()) {
            mDialogNoDriver.dismiss();
        }
        clearData();
        // Setting the counter to null lets setTimer build a fresh one if the fragment is attached
        // again.
        mCounterDown = null;
    }

    @Override
    protected String getFragmentSimpleName() {
        return "sending_order_fragment";
    }
    //endregion

    //region Getters and Setters
    public void setNoDriverAvailable(boolean noDriverAvailable) {
        mNoDriverAvailable = noDriverAvailable;
    }

    public boolean isNoDriverAvailable() {
        return mNoDriverAvailable;
    }
    //endregion

    //region Inner_Classses_And_Interfaces
    public interface OnRegisterListener {
        void onSendingOrderFragmentRegister(BaseSendingOrderFragment fragment);

        void onSendingOrderFragmentUnRegister();
    }

    public interface OnCancelOrderPressedListener {
        void onSendingOrderFinishOrder();

        /**
         * Receives true from the long-pressed cancel button, and no arguments from the dialog's
         * cancel button.
         */
        void onSendingOrdeCancelOrderPressed(Object... params);
    }

    public interface OnMapOperationListener {
        MapAddress onSendingOrderGetStartMapAddress();

        MapAddress onSendingOrderGetDestinationMapAddress();

        void onSendingOrderMoveCameraToStartLocation();
    }

    public interface OnGetDriverListener {
        Driver onSendingOrderGetDriver();
    }

    public interface OnRefreshFragmentListener {
        void onSendingOrderRefreshFragment(BaseSendingOrderFragment instance);
    }
    //endregion
}
