/*
 * Drives the screen shown while a taxi order is being sent. Once the view exists, it builds an
 * order request from the fragment arguments plus the addresses and driver supplied by the parent
 * fragment, and sends it through the web socket model with itself as the result callback. A
 * 90-second countdown starts on the first resume; if it runs out before an accept or cancel result
 * stops it, a dialog offers retry or cancel. Parent listeners are resolved on attach and cleared
 * on detach, and outcomes that arrive while the fragment is inactive are stored as flags and
 * replayed in onResume.
 */
package com.welronex.viewcontrollers.fragments.interactionfragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.welronex.R;
import com.welronex.modellayer.websocket.ClientInitiateOrderTaxiWsModel;
import com.welronex.serverservices.websocketorders.entities.responses.GetCarTypesResponse;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Expense;
import com.welronex.viewcontrollers.entities.MapAddress;
import com.welronex.viewcontrollers.entities.Promotion;
import com.welronex.viewcontrollers.entities.Voucher;
import com.welronex.viewcontrollers.entities.listeners.OnBackPressedListener;
import com.welronex.viewcontrollers.entities.requests.websocket.ClientInitiateOrderTaxiRequest;
import com.welronex.widgets.CounterDown;
import com.welronex.widgets.OnTickListener;
import com.welronex.widgets.OnTimerFinishedListener;

/**
 * Abstract class for the order sending fragment.
 */

public abstract class BaseSendingOrderFragment extends BaseInteractionFragment implements OnTickListener,
        OnTimerFinishedListener, OnBackPressedListener {

    /**
     * The Cancel Order on pressed listener.
     */
    private OnCancelOrderPressedListener mOnCancelOrderPressedListener;
    /**
     * The Register listener.
     */
    private OnRegisterListener mOnRegisterListener;
    /**
     * The map operation listener, gets the start and destination addresses.
     */
    private OnMapOperationListener mOnMapOperationListener;
    /**
     * The On get driver listener.
     */
    private OnGetDriverListener mOnGetDriverListener;
    /**
     * On refresh fragment listener.
     */
    private OnRefreshFragmentListener mOnRefreshFragmentListener;

    /**
     * The Counter down time check interval in milliseconds.
     */
    private final long COUNTER_INTERVAL = 1000;
    /**
     * The total counter down time in milliseconds.
     */
    protected final long COUNTER_TIME = 90 * COUNTER_INTERVAL;

    /**
     * The No driver dialog.
     */
    private Dialog mDialogNoDriver;
    /**
     * Values obtained from the fragment arguments.
     */
    private GetCarTypesResponse.Data.CarType mCarType;
    /**
     * Read in initializeViews and passed unchanged into the order request; values absent from the
     * arguments stay null.
     */
    private Promotion.PromotionData mPromotionData;
    private String mObservations;
    private long mBusinessProfileId;
    private int mPaymentMethodId;
    private Expense mExpense;
    private Voucher mVoucher;
    /**
     * The No driver alert.
     */
    private Button mBtnDialogTryAgain;
    private Button mBtnDialogCancel;
    private Button mBtnCancel;
    /**
     * The Counter down.
     */
    private CounterDown mCounterDown;

    /**
     * mIsFirstTime keeps later resumes from restarting the countdown, and the try-again path sets
     * it back to true. mOrderCancelled and mNoDriverAvailable hold outcomes received while
     * inactive until onResume consumes them. mCanPressBack is false only from the init
     * confirmation until a cancel is pressed.
     */
    private boolean mIsFirstTime = true;
    private boolean mOrderCancelled = false;
    private boolean mNoDriverAvailable;
    private boolean mCanPressBack = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sending here means the order goes out at most once per view creation, using the values
        // initializeViews read from the arguments.
        initiateOrderTaxi();
    }

    @Override
    public void onResume() {
        super.onResume();
        changeGoogleLogoPosition(mBtnCancel, true);
        // Posted on the button with a one-second delay; the listener is checked again inside the
        // runnable because onDetach may null it before the delay ends.
        mBtnCancel.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnMapOperationListener != null) {
                    mOnMapOperationListener.onSendingOrderMoveCameraToStartLocation();
                }

            }
        }, 1000);
        // Registered on every resume, paired with the unregister in onPause, so the parent only
        // holds this fragment while it is resumed.
        if (mOnRegisterListener != null) {
            mOnRegisterListener.onSendingOrderFragmentRegister(this);
        }
        if (mIsFirstTime) {
            mCounterDown.start();
            mIsFirstTime = false;
        }

        // A timer expiry recorded while inactive wins: the flag is cleared, the subclass is
        // notified and the dialog is shown. Otherwise a pending cancellation is replayed by
        // clicking the cancel button, which runs the btn_cancel branch of onClick.
        if (isNoDriverAvailable()) {
            setNoDriverAvailable(false);
            notifyNoDriverAvailable();
            showNoDriverDialog();
        } else if (mOrderCancelled) {
            mOrderCancelled = false;
            mBtnCancel.performClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOnRegisterListener != null) {
            mOnRegisterListener.onSendingOrderFragmentUnRegister();
        }
    }

    @Override
    protected void initializeViews(View mFragmentView) {
        // With arguments present but no business_profile_id key, the id becomes -1; with no
        // arguments at all, it keeps the field default 0.
        final Bundle fragmentArguments = getArguments();
        if (fragmentArguments != null) {
            mCarType = (GetCarTypesResponse.Data.CarType) fragmentArguments.getSerializable("car_type");
            mPromotionData = (Promotion.PromotionData) fragmentArguments.getSerializable("promotion");
            mObservations = fragmentArguments.getString("observations");
            mBusinessProfileId = fragmentArguments.getLong("business_profile_id", -1);
            mPaymentMethodId = fragmentArguments.getInt("payment_method_id", 0);
            mExpense = (Expense) fragmentArguments.getSerializable("expense");
            mVoucher = (Voucher) fragmentArguments.getSerializable("voucher");
        }
        mBtnCancel = (Button) mFragmentView.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        // setTimer only builds a countdown when none exists, so re-running initializeViews keeps
        // the current one; onDetach nulls it so a reattached fragment gets a fresh one.
        setTimer();
    }

    private void initiateOrderTaxi() {
        // Nothing is sent unless the parent supplied both the map and driver listeners; a missing
        // driver is sent as id -1, and a null destination is passed through.
        if (mOnMapOperationListener != null && mOnGetDriverListener != null) {
            final MapAddress startAddress = mOnMapOperationListener.onSendingOrderGetStartMapAddress();
            final MapAddress destinationAddress = mOnMapOperationListener.onSendingOrderGetDestinationMapAddress();
            Driver driver = mOnGetDriverListener.onSendingOrderGetDriver();
            long driverId = -1;
            if (driver != null) {
                driverId = driver.getId();
            }
            if (startAddress != null) {
                Context context = getContext();
                ClientInitiateOrderTaxiRequest request = new ClientInitiateOrderTaxiRequest(context, startAddress,
                        destinationAddress, mBusinessProfileId, 1, mCarType.getCarTypeId(), mPaymentMethodId,
                        mObservations, 0, driverId, mPromotionData, mExpense, mVoucher);
                // The model is not kept; its results reach this fragment through onSuccess and
                // onError.
                new ClientInitiateOrderTaxiWsModel(context, request, this);
            } else {
                toastStringForLong(R.string.no_address_found);
            }
        }
    }

    private void setTimer() {
        if (mCounterDown == null) {
            // 90 * 1000 gives a 90000 ms countdown checked every 1000 ms, with this fragment
            // receiving both the ticks and the finish.
            mCounterDown = new CounterDown(COUNTER_TIME, COUNTER_INTERVAL, this, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // The button is disabled with a pending label until the next client_init_order
                // success enables it again; passing true lets the parent tell this path from the
                // dialog cancel, which passes no arguments.
                mBtnCancel.setText(getString(R.string.sending_cancel_request));
                mBtnCancel.setEnabled(false);
                mCanPressBack = true;
                if (mOnCancelOrderPressedListener != null) {
                    mOnCancelOrderPressedListener.onSendingOrdeCancelOrderPressed(true);
                }
                break;
            case R.id.btn_dialog_cancel:
                mDialogNoDriver.dismiss();
                // Restores the fragment view that showNoDriverDialog hid.
                mFragmentView.setVisibility(View.VISIBLE);
                mCanPressBack = true;
                if (mOnCancelOrderPressedListener != null) {
                    mOnCancelOrderPressedListener.onSendingOrdeCancelOrderPressed();
                }
                break;
            case R.id.btn_dialog_try_again:
                mDialogNoDriver.dismiss();
                mFragmentView.setVisibility(View.VISIBLE);
                // Resetting mIsFirstTime makes the next onResume start the countdown again after
                // the parent refreshes this fragment.
                mIsFirstTime = true;
                if (mOnRefreshFragmentListener != null) {
                    mOnRefreshFragmentListener.onSendingOrderRefreshFragment(this);
                }
                break;
            default:
        }
    }

    @Override
    public void finishTimer() {
        // mIsFragmentActive decides whether the dialog can be shown now or the expiry must wait
        // for onResume.
        if (mIsFragmentActive) {
            showNoDriverDialog();
        } else {
            setNoDriverAvailable(true);
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... object) {
        // client_init_order enables cancel and blocks back; the accept and cancel tags stop the
        // countdown. server_cancel_order shows the dialog only when its first extra argument,
        // which must be a String, equals "no_driver" ignoring case, so "NO_DRIVER" also matches.
        switch (operationTag) {
            case "client_init_order":
                mBtnCancel.setEnabled(true);
                mCanPressBack = false;
                break;
            case "accepted_order":
            case "client_cancel_order":
                clearData();
                break;
            case "server_cancel_order":
                clearData();
                if (((String) object[0]).equalsIgnoreCase("no_driver")) {
                showNoDriverDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Show no driver alert dialog.
     */
    protected void showNoDriverDialog() {
        // Built inside a post on the fragment view, so it runs on the UI thread after pending view
        // work. Each call creates a new non-cancelable dialog, rebinds its buttons to this
        // fragment's onClick, and hides the fragment view while the dialog is up.
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                mDialogNoDriver = new Dialog(getContext());
                mDialogNoDriver.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
    public void onError(String operationTag, BaseError error, Object... object) {
        // Only the "USER NOT INITIALIZED" message is handled and every other error is ignored;
        // when the fragment is inactive, the cancellation is deferred to onResume.
        if (error.getMessage().equals("USER NOT INITIALIZED")) {
            if (mIsFragmentActive) {
                mBtnCancel.performClick();
            } else {
                mOrderCancelled = true;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false; the parent is told to finish the order only while mCanPressBack is
        // true.
        if (mCanPressBack && mOnCancelOrderPressedListener != null) {
            mOnCancelOrderPressedListener.onSendingOrderFinishOrder();
        }
        return false;
    }

    /**
     * Cancelling the countdown keeps finishTimer from firing after the order is accepted or
     * cancelled; does nothing when no countdown exists.
     */
    public void clearData() {
        if (mCounterDown != null) {
            mCounterDown.cancel();
        }
    }

    @Override
    protected void onAttachBaseInteractionFragment(Fragment fragment) {
        super.onAttachBaseInteractionFragment(fragment);
        if (fragment != null) {
            // Every listener is resolved from the same parent fragment handed over by the base
            // class.
            mOnCancelOrderPressedListener = castInterface(OnCancelOrderPressedListener.class, fragment);
            mOnRegisterListener = castInterface(OnRegisterListener.class, fragment);
            mOnMapOperationListener = castInterface(OnMapOperationListener.class, fragment);
            mOnGetDriverListener = castInterface(OnGetDriverListener.class, fragment);
            mOnRefreshFragmentListener = castInterface(OnRefreshFragmentListener.class, fragment);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listeners nulled, delayed runnables and late callbacks skip their
        // notifications; the countdown is stopped and dropped.
        mOnCancelOrderPressedListener = null;
        mOnRegisterListener = null;
        mOnMapOperationListener = null;
        mOnGetDriverListener = null;
        mOnRefreshFragmentListener = null;
        clearData();
        mCounterDown = null;
    }

    @Override
    protected String getFragmentSimpleName() {
        return "sending_order_fragment";
    }

    public void setNoDriverAvailable(boolean isNoDriverAvailable) {
        mNoDriverAvailable = isNoDriverAvailable;
    }

    public boolean isNoDriverAvailable() {
        return mNoDriverAvailable;
    }

    /**
     * Called from onResume only when a timer expiry was recorded while the fragment was inactive.
     */
    protected abstract void notifyNoDriverAvailable();

    /**
     * The interface On cancel order pressed listener.
     */
    public interface OnCancelOrderPressedListener {
        /**
         * The cancel button calls this with true and the dialog cancel with no arguments.
         */
        void onSendingOrdeCancelOrderPressed(Object... object);

        void onSendingOrderFinishOrder();
    }

    /**
     * The interface On register listener.
     */
    public interface OnRegisterListener {
        /**
         * Receives this fragment on each resume.
         */
        void onSendingOrderFragmentRegister(final BaseSendingOrderFragment orderFragment);

        void onSendingOrderFragmentUnRegister();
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
        /**
         * Receives the fragment to rebuild after the user picks try again.
         */
        void onSendingOrderRefreshFragment(final BaseSendingOrderFragment sendingOrderFragment);
    }
}
