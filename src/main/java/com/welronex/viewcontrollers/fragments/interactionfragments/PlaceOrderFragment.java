/*
 * Drives the order confirmation panel: it reads the chosen car type from its arguments, shows its
 * arrival estimate, and lets the user pick a profile, payment method, promotion code or voucher,
 * expense record and observations before handing the result to the host as a PlaceOrderData. The
 * host fragment supplies every collaborator through the listener interfaces at the bottom,
 * captured in onAttachBaseInteractionFragment, and that must happen before initializeViews runs
 * because that method asks the host for the client. Profile and payment choices live both in
 * fields and in SharedPreferencesWrapper, so the panel starts from the last stored profile and
 * payment id. Dialogs, the expense activity and host callbacks (onSuccess, onError,
 * onPromotionRetrieved, onObservationsRetrieved) all feed back into the same update methods. The
 * layout helpers keep promotion, voucher and expense consistent by clearing whichever values the
 * active mode does not allow.
 */
package com.welronex.viewcontrollers.fragments.interactionfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronex.Constants;
import com.welronex.R;
import com.welronex.serverservices.websocketorders.entities.responses.GetCarTypesResponse;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.ComputationsUtility;
import com.welronex.utilties.ImageUtility;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.ExpenseInfoActivity;
import com.welronex.viewcontrollers.adapters.PaymentListAdapter;
import com.welronex.viewcontrollers.adapters.ProfilesListAdapter;
import com.welronex.viewcontrollers.dialogs.PaymentDialog;
import com.welronex.viewcontrollers.dialogs.ProfilesDialog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Business;
import com.welronex.viewcontrollers.entities.BusinessProfile;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.Expense;
import com.welronex.viewcontrollers.entities.Fare;
import com.welronex.viewcontrollers.entities.Payment;
import com.welronex.viewcontrollers.entities.PlaceOrderData;
import com.welronex.viewcontrollers.entities.Promotion;
import com.welronex.viewcontrollers.entities.Voucher;
import com.welronex.viewcontrollers.entities.listeners.OnPromotionAndObservationListener;
import com.welronex.viewcontrollers.entities.listeners.OnTemporaryMessageFinishListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Place order view controller:
 * shows the selected car type, estimated arrival time and fare estimate, lets the user choose
 * profile, payment method, promotion code or voucher, expense and observations, and place the order.
 */

public class PlaceOrderFragment extends BaseInteractionFragment implements
        OnPromotionAndObservationListener, View.OnTouchListener, ProfilesListAdapter.OnProfileSelectedListener,
        PaymentListAdapter.OnPaymentSelectedListener {

    /**
     * Request code for the expense activity; onActivityResult matches it to read back the Expense
     * and the process_after_finish flag set by openExpenseActivity.
     */
    private final static int REQUEST_CODE_EXPENSE = 24;
    /**
     * Request code whose branch in onActivityResult expects a serialized Voucher under "voucher"
     * and switches the panel to voucher mode.
     */
    private final static int REQUEST_CODE_VOUCHER = 25;

    // region Variables
    // ............. Layout .............
    private ImageView mIvProfileIcon;
    private TextView mTvProfileName;
    private LinearLayout mLlPromotion;
    private TextView mTvAddPromotionTitle;
    private TextView mTvAddPromotion;
    private LinearLayout mLlExpense;
    private TextView mTvAddExpense;
    private TextView mTvAddObservations;
    private TextView mTvCarType;
    private TextView mTvEstimatedTime;
    private ImageView mIvPaymentIcon;
    private TextView mTvPaymentMethod;
    private TextView mTvEstimatedFare;
    private Button mBtnPlaceOrder;
    private Button mBtnBack;

    // ............. Data ...............
    private GetCarTypesResponse.Data.CarType mCarType;
    /**
     * Active profile; the personal profile is recognised only by its id equalling
     * Constants.DEFAULT_PROFILE_ID, and any other id is handled as a business profile.
     */
    private BusinessProfile mBusinessProfile;
    /**
     * Current payment; ids used here are 0 for cash, 1 for credit card and 2 for corporate, and
     * each change goes through updatePaymentData so the id is also persisted.
     */
    private Payment mPayment;
    private Promotion.PromotionData mPromotionData;
    /**
     * Filled from the expense activity result; when the business requires expense info, placing
     * the order is held back until this is non-null.
     */
    private Expense mExpense;
    private Voucher mVoucher;
    private SharedPreferencesWrapper mSharedPreferencesWrapper;
    /**
     * Client obtained from the host in initializeViews; openProfilesDialog may insert the personal
     * profile at the front of its profile list.
     */
    private Client mClient;

    // ............. Listeners .............
    private OnMapOperationListener mOnMapOperationListener;
    private OnBackPressedListener mOnBackPressedListener;
    private OnRegisterListener mOnRegisterListener;
    private OnPlaceOrderPressedListener mOnPlaceOrderPressedListener;
    /**
     * Source of the client, fare requests and the promotion and observation screens; it is used
     * without null checks in initializeViews, getEstimatedFare and onProfileSelected.
     */
    private OnDataListener mOnDataListener;
    private OnActionBarListener mOnActionBarListener;

    /**
     * Built in onViewCreated and given every touch on the fragment view by onTouch.
     */
    private GestureDetectorCompat mGestureDetectorCompat;
    // endregion

    // region Fragment Override Methods
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_place_order, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Vertical flings on the panel drive showOrHideInteractionFragments; yDistance is start Y
        // minus end Y, so it is positive for an upward swipe and negative for a downward one.
        mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public final float SWIPE_MAX_OFF_PATH = 0;
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float yDistance = e1.getY() - e2.getY();
                if (Math.abs(yDistance) < SWIPE_MAX_OFF_PATH)
                    return false;

                if (yDistance < SWIPE_MAX_OFF_PATH) {
                    if (mVInfoLayout.getVisibility() == View.VISIBLE) {
                        showOrHideInteractionFragments(false);
                    }
                } else if (yDistance > SWIPE_MAX_OFF_PATH) {
                    if (mVInfoLayout.getVisibility() != View.VISIBLE) {
                        showOrHideInteractionFragments(true);
                    }
                }
                showOrHideInteractionFragments(mVInfoLayout.getVisibility() != View.VISIBLE);
                return true;
            }
        });

        // Routes raw touches on the fragment view into the gesture detector through onTouch.
        mFragmentView.setOnTouchListener(this);
    }
    // endregion

    // region Base Interaction Fragment Methods
    @Override
    protected void initializeViews(View rootView) {

        Context context = getContext();
        // Needed before setProfileData and setPaymentData below, which read and write the stored
        // profile and payment ids.
        mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(context.getApplicationContext());

        // ............. display INFO layout .............
        mVFragmentMessage = rootView.findViewById(R.id.include_fragment_message);
        mTvMessage = (TextView) rootView.findViewById(R.id.tv_message);

        View vProfile = rootView.findViewById(R.id.ll_profile);
        mIvProfileIcon = (ImageView) rootView.findViewById(R.id.iv_profile_icon);
        mTvProfileName = (TextView) rootView.findViewById(R.id.tv_profile_name);

        mLlPromotion = (LinearLayout) rootView.findViewById(R.id.ll_promotion);
        mTvAddPromotionTitle = (TextView) rootView.findViewById(R.id.tv_add_promotion_code_title);
        mTvAddPromotion = (TextView) rootView.findViewById(R.id.tv_add_promotion_code);

        mLlExpense = (LinearLayout) rootView.findViewById(R.id.ll_expense);
        mTvAddExpense = (TextView) rootView.findViewById(R.id.tv_add_expense);

        mTvAddObservations = (TextView) rootView.findViewById(R.id.tv_add_observation);
        mTvCarType = (TextView) rootView.findViewById(R.id.tv_car_type);
        mTvEstimatedTime = (TextView) rootView.findViewById(R.id.tv_estimated_time);

        View vPayment = rootView.findViewById(R.id.ll_payment);
        // The payment row is the one listener wired here rather than in the listeners region; its
        // clicks land in onClick under R.id.ll_payment.
        vPayment.setOnClickListener(this);
        mIvPaymentIcon = (ImageView) vPayment.findViewById(R.id.iv_payment_icon);
        mTvPaymentMethod = (TextView) vPayment.findViewById(R.id.tv_payment_type);

        mTvEstimatedFare = (TextView) rootView.findViewById(R.id.tv_estimated_fare);

        //............ display ACTION layout .............
        mBtnPlaceOrder = (Button) rootView.findViewById(R.id.btn_place_order);
        mBtnBack = (Button) rootView.findViewById(R.id.btn_cancel);

        // initialize message views color, text
        mVFragmentMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_transparent_blue));
        // Default info text; onSuccess for "init_device" restores the same colour and text.
        mTvMessage.setText(R.string.confirm_and_place_my_order);


        // The arguments must carry a serialized car type under "car_type"; there is no null check
        // before getCarType is called.
        mCarType = (GetCarTypesResponse.Data.CarType) getArguments().getSerializable("car_type");
        mTvCarType.setText(mCarType.getCarType());

        GetCarTypesResponse.Data.CarType.Estimation estimation = mCarType.getEstimation();
        // With no estimation the time text keeps whatever the layout provides.
        if(estimation != null){
            // Type 1 supplies seconds that are turned into whole minutes by integer division, e.g.
            // 150 seconds becomes 2; types 2 and 3 pass the car type's own arrival value
            // unchanged; any other type leaves the text as it is.
            switch (estimation.getEstimatedArrivalType()){
                case 0: // output: show N/A instead
                    mTvEstimatedTime.setText(getString(R.string.not_available));
                    break;
                case 1: // input: seconds
                    long estimatedArrivalInMinutes = estimation.getEstimatedTimeArrivalInSeconds() / 60L;
                    mTvEstimatedTime.setText(getTimeDifferenceString(estimatedArrivalInMinutes, false));
                    break;
                case 2:
                case 3:
                    mTvEstimatedTime.setText(getTimeDifferenceString(mCarType.getEstimatedTimeArrival(), false));
                    break;
                default:
                    break;
            }
        }


        // region Listeners
        // ............. display INFO layout .............
        vProfile.setOnClickListener(this);
        mTvAddPromotion.setOnClickListener(this);
        mTvAddExpense.setOnClickListener(this);
        mTvAddObservations.setOnClickListener(this);
        mTvEstimatedFare.setOnClickListener(this);

        //............ display ACTION layout .............
        mBtnPlaceOrder.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        //endregion


        mClient = mOnDataListener.onPlaceOrderGetClient();
        setProfileData(mClient);

        // Must follow setProfileData: it reads mBusinessProfile and overrides the payment that
        // updateProfileData picked, restoring the stored payment id when the business allows
        // corporate payment.
        setPaymentData();
    }

    /**
     * Restores the profile whose id is stored in preferences if the client still has it; every
     * miss (null client, stored default id, or an id not in the client's list) ends in
     * setDefaultProfile.
     */
    private void setProfileData(Client client){

        if (client != null) {

            // fetch profile
            long profileId = mSharedPreferencesWrapper.getBusinessProfileId();
            if(profileId != Constants.DEFAULT_PROFILE_ID) {

                BusinessProfile profile = getBusinessProfileById(client, profileId);
                if(profile != null){
                    // update profile data
                    updateProfileData(profile);
                    mBusinessProfile = profile;
                    return;
                }
            }
        }

        // set default profile
        setDefaultProfile();
    }

    /**
     * Applies a profile: persists its id, shows its icon, colour and name, then switches between
     * personal mode (cash payment, promotion row) and business mode (expense row, required or
     * optional label, corporate payment when allowed, otherwise cash).
     */
    private void updateProfileData(BusinessProfile businessProfile){
        // update active profile
        mBusinessProfile = businessProfile;
        mSharedPreferencesWrapper.setBusinessProfileId(businessProfile.getId());

        // Profiles with a null or empty name fall back to their email as the visible label.
        String businessName = businessProfile.getName();
        if(TextUtils.isEmpty(businessName))
            businessName = businessProfile.getEmail();

        // Update views
        updateProfileDataViews(businessProfile.getId(),
                ImageUtility.getColor(getContext(), businessProfile.getColor()), businessName);

        if(mBusinessProfile.getId() == Constants.DEFAULT_PROFILE_ID){
            // Show promotion code
            setDefaultPayment(0);
            displayPromotionCodeLayout();
        }
        else{
            displayExpenseLayout();

            Business business = mBusinessProfile.getBusiness();
            if(business != null){

                if(business.isExpenseInfoRequired())
                    mTvAddExpense.setText(getString(R.string.add_expense_required));
                else
                    mTvAddExpense.setText(getString(R.string.add_expense_optional));

                mTvAddExpense.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_blue));

                if(business.isCorporatePaymentAllowed())
                    setDefaultPayment(2);
                else    // Corporate payment isn't allowed
                    setDefaultPayment(0);

            }
            else{
                // Without a Business object the expense label reads optional and the current
                // payment is left unchanged.
                mTvAddExpense.setText(getString(R.string.add_expense_optional));
            }

        }


    }

    /**
     * Builds the personal profile in memory with DEFAULT_PROFILE_ID, the primary colour and the
     * localized name, then applies it, which also persists the default id and selects cash.
     */
    private void setDefaultProfile(){

        BusinessProfile businessProfile = new BusinessProfile();
        businessProfile.setId(Constants.DEFAULT_PROFILE_ID);
        String color = ImageUtility.getColorHex(getContext(), R.color.color_primary);
        businessProfile.setColor(color);
        businessProfile.setName(getString(R.string.personal_profile));
        updateProfileData(businessProfile);
        mBusinessProfile = businessProfile;
    }

    /**
     * Creates a Payment for the given id and applies it; only 1 and 2 get their own names, so any
     * other id, 0 included, is labelled cash while keeping that id, e.g. id 7 shows cash but its
     * icon URL is built with 7.
     */
    private void setDefaultPayment(int paymentMethodId){

        Payment payment = new Payment();
        payment.setId(paymentMethodId);

        switch (paymentMethodId){
            default:
                payment.setName(getString(R.string.payment_cash));
                break;

            case 1:
                payment.setName(getString(R.string.payment_credit_card));
                break;

            case 2:
                payment.setName(getString(R.string.payment_corporate));
                break;
        }

        updatePaymentData(payment);
        mPayment = payment;
    }

    /**
     * Picks the personal or business icon by id and tints its background with the profile colour.
     */
    private void updateProfileDataViews(long profileId, int color, String businessName){

        if(profileId == Constants.DEFAULT_PROFILE_ID)
            mIvProfileIcon.setImageResource(R.drawable.ic_personal_profile);
        else
            mIvProfileIcon.setImageResource(R.drawable.ic_business_profile);

        ImageUtility.changeBackgroundDrawableColor(mIvProfileIcon, color);
        mTvProfileName.setText(businessName);
    }

    /**
     * Linear scan of the client's profiles that returns the first id match, or null when none
     * matches; the client must be non-null.
     */
    private BusinessProfile getBusinessProfileById(Client client, long businessID) {
        BusinessProfile businessProfile = null;
        for (BusinessProfile profile : client.getBusinessProfiles()) {
            if (profile.getId() == businessID) {
                businessProfile = profile;
                break;
            }
        }

        return businessProfile;
    }

    /**
     * Chooses the starting payment: the stored id is honoured only when the profile's business
     * allows corporate payment, otherwise cash is used. Example: stored id 1 with such a business
     * restores credit card; with any other profile the result is id 0. Nothing happens while no
     * profile is set.
     */
    private void setPaymentData() {

        if(mBusinessProfile != null){

            // fetch payment method
            int paymentMethodId = mSharedPreferencesWrapper.getPaymentMethodId();
            if(mBusinessProfile.getBusiness() != null && mBusinessProfile.getBusiness().isCorporatePaymentAllowed()) {
                //update payment method data
                setDefaultPayment(paymentMethodId);
            }
            else{
                setDefaultPayment(0);
            }
        }
    }

    /**
     * Single path for payment changes: stores the payment in the field and in preferences, then
     * refreshes the row; both the dialog callback and setDefaultPayment use it.
     */
    private void updatePaymentData(Payment payment){

        mPayment = payment;
        mSharedPreferencesWrapper.setPaymentMethodId(payment.getId());

        // update payment data views
        updatePaymentDataViews(payment);
    }

    private void updatePaymentDataViews(Payment payment){

        mTvPaymentMethod.setText(payment.getName());

        // The server URL and icon path are joined and the result is used as a format pattern that
        // receives the payment id, so each id maps to its own icon URL; Picasso then loads it
        // asynchronously into the icon view.
        String paymentIconUrl = getString(R.string.server_url).concat(getString(R.string.payment_icon_uri));
        paymentIconUrl = String.format(paymentIconUrl, payment.getId());
        Picasso.with(getContext()).load(paymentIconUrl).into(mIvPaymentIcon);
    }

    /**
     * Public so the host can push fare results; also reached through onSuccess for
     * "get_estimated_fare". A null fare resets the text to the check-fare prompt in the primary
     * colour.
     */
    public void updateEstimatedFare(Fare fare) {
        if (fare == null) {
            mTvEstimatedFare.setText(getString(R.string.check_fare));
            mTvEstimatedFare.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
            return;
        }

        Fare.FareEstimate fareEstimate = fare.getFareEstimate();
        mTvEstimatedFare.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

        // A missing estimate or a value of zero or less shows the show_fare text in black instead
        // of a range.
        if (fareEstimate == null || fareEstimate.getValue1() <= 0
                || fareEstimate.getValue2() <= 0) {
            mTvEstimatedFare.setText(getString(R.string.show_fare));
            return;
        }

        // Both values are formatted by ComputationsUtility and inserted with the currency into the
        // fragment_estimated_fare pattern, in the order currency, value1, value2.
        ComputationsUtility computationsUtility = ComputationsUtility.getInstance(getContext().getApplicationContext());
        String value1 = computationsUtility.getFareStringInThousand(fareEstimate.getValue1());
        String value2 = computationsUtility.getFareStringInThousand(fareEstimate.getValue2());

        mTvEstimatedFare.setText(String.format(getString(R.string.fragment_estimated_fare),
                fareEstimate.getCurrency(), value1, value2));
    }

    // called whenever active profile is the personal profile
    private void displayPromotionCodeLayout() {

        // Personal mode allows a promotion but no expense; the voucher is cleared as well, so a
        // voucher has to be chosen again after switching modes.
        mExpense = null;
        mVoucher = null;

        mLlExpense.setVisibility(View.GONE);
        mLlPromotion.setVisibility(View.VISIBLE);
    }

    // called whenever active profile is business profile
    private void displayExpenseLayout() {

        // Voucher isn't allowed for business profiles
        mVoucher = null;

        // Business mode drops any promotion already chosen along with the voucher.
        mPromotionData = null;

        mLlPromotion.setVisibility(View.GONE);
        mLlExpense.setVisibility(View.VISIBLE);

        mVoucher = null;
    }

    /**
     * Voucher mode reuses the promotion row to show the voucher and clears expense and promotion,
     * so at this point the voucher is the only extra value left for PlaceOrderData.
     */
    private void displayVoucherLayout() {
        // General expense isn't allowed with vouchers
        mExpense = null;

        mPromotionData = null;

        mLlExpense.setVisibility(View.GONE);
        mLlPromotion.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the views registered in initializeViews by their ids.
        switch (v.getId()) {

            case R.id.ll_profile:
                openProfilesDialog();
                break;

            case R.id.ll_payment:
                openPaymentDialog();
                break;

            case R.id.tv_estimated_fare:
                getEstimatedFare();
                break;

            case R.id.tv_add_promotion_code:

                if (mOnDataListener != null) {
                    mOnDataListener.onPlaceOrderAddPromotionPressed();
                }

                break;

            case R.id.tv_add_expense:
                // Opens the expense screen without placing the order automatically afterwards.
                openExpenseActivity(false);
                break;

            case R.id.tv_add_observation:

                if (mOnDataListener != null) {
                    mOnDataListener.onPlaceOrderAddObservationsPressed();
                }

                break;

            case R.id.btn_place_order: {

                // A business profile whose business requires expense info cannot place an order
                // without an expense: the expense screen opens with processAfterFinish true, and
                // onActivityResult clicks this button again once an expense comes back.
                if(mBusinessProfile.getId() != Constants.DEFAULT_PROFILE_ID &&
                        mBusinessProfile.getBusiness() != null &&
                        mBusinessProfile.getBusiness().isExpenseInfoRequired() && mExpense == null){

                    openExpenseActivity(true);
                    return;
                }

                // The analytics event is sent only after the expense guard passes; the order
                // values are then copied into PlaceOrderData, with null promotion, expense or
                // voucher when none is chosen.
                AnalyticsUtility.getInstance(getActivity().getApplicationContext())
                        .sendEvent("order", "event - place order", "home screen");
                PlaceOrderData placeOrderData = new PlaceOrderData();
                placeOrderData.setCarType(mCarType);
                placeOrderData.setPromotionData(mPromotionData);
                placeOrderData.setBusinessProfile(mBusinessProfile);
                placeOrderData.setPayment(mPayment);
                placeOrderData.setExpense(mExpense);
                placeOrderData.setVoucher(mVoucher);

                // The host carries out the order; this fragment handles no outcome of it in
                // onSuccess or onError.
                mOnPlaceOrderPressedListener.onPlaceOrderPressed(placeOrderData);

            }
            break;

            case R.id.btn_cancel:

                if (mOnBackPressedListener != null) {
                    mOnBackPressedListener.onPlaceOrderBackPressed();
                }
                break;
        }
    }

    /**
     * Asks the host to send a fare request; when the host reports it was sent, the fare text is
     * disabled during a temporary message and re-enabled when the message ends, so repeated taps
     * cannot send more requests meanwhile. The fare itself arrives later through onSuccess or
     * onError.
     */
    private void getEstimatedFare() {

        boolean isFareEstimateSent = mOnDataListener.onPlaceOrderGetFareEstimate();

        if (isFareEstimateSent) {

            // Disable tv_estimated_fare while waiting for FARE response
            mTvEstimatedFare.setEnabled(false);
            changeMessageForAWhile(getString(R.string.sending_fare_request), R.color.color_primary,
                    new OnTemporaryMessageFinishListener() {
                        @Override
                        public void onTemporaryMessageFinish() {
                            mTvEstimatedFare.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * Makes sure the personal profile is offered: if the client's list lacks DEFAULT_PROFILE_ID,
     * one is built and inserted at index 0 of the client's own list, so later openings find it and
     * do not add it again. Nothing opens when the client is null; the dialog reports the choice to
     * onProfileSelected.
     */
    private void openProfilesDialog() {

        if (mClient != null) {

            BusinessProfile businessProfile = getBusinessProfileById(mClient, Constants.DEFAULT_PROFILE_ID);
            if(businessProfile == null){

                businessProfile = new BusinessProfile();
                businessProfile.setId(Constants.DEFAULT_PROFILE_ID);
                String color = ImageUtility.getColorHex(getContext(), R.color.color_primary);
                businessProfile.setColor(color);
                businessProfile.setName(getString(R.string.personal_profile));
                mClient.getBusinessProfiles().add(0, businessProfile);
            }

            ProfilesDialog profilesDialog = new ProfilesDialog(getContext(), mClient.getBusinessProfiles(), this);
            profilesDialog.show();
        }
    }

    private void openPaymentDialog() {

        // Cash (id 0) is always offered and corporate (id 2) only when the active business allows
        // it; credit card is not listed here. The current payment is passed in and a choice comes
        // back through onPaymentSelected.
        ArrayList<Payment> payments = new ArrayList<>();

        Payment payment = new Payment();
        payment.setId(0);
        payment.setName(getString(R.string.payment_cash));
        payments.add(payment);

        Business business = mBusinessProfile.getBusiness();
        if(mBusinessProfile != null && business != null && business.isCorporatePaymentAllowed()){
            payment = new Payment();
            payment.setId(2);
            payment.setName(getString(R.string.payment_corporate));
            payments.add(payment);
        }

        PaymentDialog paymentDialog = new PaymentDialog(getContext(), payments, mPayment, this);
        paymentDialog.show();
    }

    /**
     * Starts ExpenseInfoActivity with the current expense, the business and the flag; the flag is
     * read back from the result intent with a false default, so the activity has to return it for
     * the order to be placed automatically.
     */
    private void openExpenseActivity(boolean processAfterFinish) {

        if(mBusinessProfile != null){
            Bundle args = new Bundle();
            args.putSerializable("expense", mExpense);
            args.putSerializable("business", mBusinessProfile.getBusiness());
            args.putBoolean("process_after_finish", processAfterFinish);
            goToActivityForResult(ExpenseInfoActivity.class, REQUEST_CODE_EXPENSE, args);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch counts as consumed only when the gesture detector handled it.
        return mGestureDetectorCompat.onTouchEvent(event);
    }

    @Override
    public void onResume() {
        // Each resume locks the map, shows the location action bar and registers this fragment
        // with the host; onPause undoes only the registration.
        super.onResume();

        // Lock map
        if (mOnMapOperationListener != null)
            mOnMapOperationListener.onPlaceOrderLockMap();

        if(mOnActionBarListener != null){
            mOnActionBarListener.onPlaceOrderDisplayLocationActionBar(true);
        }

        if (mOnRegisterListener != null)
            mOnRegisterListener.onPlaceOrderRegister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mOnRegisterListener != null)
            mOnRegisterListener.onPlaceOrderUnRegister();
    }

    @Override
    public void onSuccess(String operationTag, Object... parameters) {

        // Results are keyed by operation tag; tags other than the two handled here are ignored.
        switch (operationTag) {

            case "init_device":
                // The context check skips the view update when the result arrives while the
                // fragment is detached.
                if(getContext() != null) {
                    // INFO message view
                    mVFragmentMessage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary_transparent_blue));
                    mTvMessage.setText(getString(R.string.confirm_and_place_my_order));
                }
                break;

            case "get_estimated_fare":
                // The first parameter must be the Fare; a null Fare shows the check-fare prompt.
                Fare fare = (Fare) parameters[0];
                updateEstimatedFare(fare);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError baseError, Object... parameters) {

        // Fare failures are shown as a long toast of the error message; every other tag goes to
        // the base class handler.
        switch (operationTag) {

            case "get_estimated_fare":
                toastStringForLong(baseError.getMessage());
                break;

            default:
                super.onError(operationTag, baseError, parameters);
                break;
        }
    }

    // region Listeners Callbacks
    // ............. Promotion and observation listeners .............
    @Override
    public void onPromotionRetrieved(Promotion.PromotionData promotionData) {
        // Returns early when detached, since getString and colour lookups need a context.
        if(getContext() == null)
            return;

        mPromotionData = promotionData;

        // A null promotion resets the row to its blue prompt, a non-blank code is shown in black,
        // and a blank code is stored without touching the views.
        if (promotionData == null)
            setPromotionTextAndColor(R.string.promotion_code, R.string.click_to_add_promotion_code, R.color.primary_blue);
        else if (promotionData.getCode() != null && !promotionData.getCode().trim().equals(""))
                setPromotionTextAndColor(getString(R.string.promotion_code), promotionData.getCode(), R.color.black);
    }

    /**
     * Switches to voucher mode first, which clears expense and promotion, then shows the voucher
     * title in the promotion row; the voucher must be non-null.
     */
    private void setVoucher(Voucher voucher) {
        mVoucher = voucher;
        displayVoucherLayout();

        // Show tv_add_promotion with voucher info
        setPromotionTextAndColor(getString(R.string.voucher), voucher.getTitle(), R.color.black);
    }

    /**
     * Resource-id overload: resolves both strings and delegates to the String overload.
     */
    private void setPromotionTextAndColor(int promotionTitleId, int promotionCodeId, int colorId){
        String title = getString(promotionTitleId);
        String promotionCode = getString(promotionCodeId);
        setPromotionTextAndColor(title, promotionCode, colorId);
    }

    private void setPromotionTextAndColor(String promotionTitle, String promotionCode, int colorId){
        mTvAddPromotionTitle.setText(promotionTitle);
        mTvAddPromotion.setTextColor(ContextCompat.getColor(getContext(), colorId));
        mTvAddPromotion.setText(promotionCode);
    }

    @Override
    public void onObservationsRetrieved(String observations) {

        // Null or blank observations restore the blue prompt, otherwise the text is shown in
        // black; the fragment keeps no copy of the observations.
        if (observations == null || observations.trim().equals("")) {
            mTvAddObservations.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_blue));
            mTvAddObservations.setText(getString(R.string.click_to_add_observation));
        } else { // Observations are filled
            mTvAddObservations.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            mTvAddObservations.setText(observations);
        }
    }

    // ............. Profiles listener .............
    @Override
    public void onProfileSelected(BusinessProfile businessProfile) {

        // A business profile with an unverified email is not applied and the host shows the
        // verification dialog instead; the personal profile is applied without this check.
        if(businessProfile.getId() != Constants.DEFAULT_PROFILE_ID && !businessProfile.isEmailVerified())
            mOnDataListener.onPlaceOrderShowEmailVerificationDialog(businessProfile);
        else
            updateProfileData(businessProfile);
    }

    // ............. Payment listener .............
    @Override
    public void onPaymentSelected(Payment payment) {
        // Persists the chosen payment and refreshes the row without checking the active profile.
        updatePaymentData(payment);
    }

    // ............. On back pressed .............
    @Override
    public boolean onBackPressed() {
        // Back goes through the cancel button so it follows the same path as tapping it, notifying
        // the host's back listener.
        mBtnBack.performClick();
        return false;
    }
    // endregion
    // endregion

    // region Fragment Operations
    @Override
    protected void onAttachBaseInteractionFragment(Fragment baseInteractionFragment) {
        // Every listener comes from the given host fragment through castInterface; initializeViews
        // dereferences mOnDataListener without a check, so this must run before the views are
        // initialized.
        super.onAttachBaseInteractionFragment(baseInteractionFragment);

        if (baseInteractionFragment != null) {

            mOnMapOperationListener = castInterface(OnMapOperationListener.class, baseInteractionFragment);
            mOnBackPressedListener = castInterface(OnBackPressedListener.class, baseInteractionFragment);
            mOnRegisterListener = castInterface(OnRegisterListener.class, baseInteractionFragment);
            mOnPlaceOrderPressedListener = castInterface(OnPlaceOrderPressedListener.class, baseInteractionFragment);
            mOnDataListener = castInterface(OnDataListener.class, baseInteractionFragment);
            mOnActionBarListener = castInterface(OnActionBarListener.class, baseInteractionFragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_EXPENSE:

                // Cancelled results or a missing intent leave the expense unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {

                    mExpense = (Expense) data.getSerializableExtra("expense");
                    // The flag echoes the value passed in openExpenseActivity; when true the order
                    // is placed right away, and with mExpense now set the expense guard in onClick
                    // lets it through.
                    boolean isProceedToSendingOrder = data.getBooleanExtra("process_after_finish", false);

                    // update expense tv
                    mTvAddExpense.setText(mExpense.getCode());
                    mTvAddExpense.setTextColor(Color.BLACK);

                    if (isProceedToSendingOrder)
                        mBtnPlaceOrder.performClick();
                }

                break;

            case REQUEST_CODE_VOUCHER:
                // Only a result carrying a "voucher" extra switches the panel to voucher mode.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("voucher")) {

                    Voucher voucher = (Voucher) data.getSerializableExtra("voucher");
                    setVoucher(voucher);
                }

                break;
        }
    }

    /**
     * Lets the host trigger the same path as the button, including the expense guard.
     */
    public void clickOnPlaceOrder(){
        mBtnPlaceOrder.performClick();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the host references set in onAttachBaseInteractionFragment once the fragment
        // leaves its host.
        mOnMapOperationListener = null;
        mOnBackPressedListener = null;
        mOnRegisterListener = null;
        mOnPlaceOrderPressedListener = null;
        mOnActionBarListener = null;
    }
    // endregion

    @Override
    protected String getFragmentSimpleName() {
        return "place_order_fragment";
    }

    // region Interfaces
    public interface OnMapOperationListener {
        void onPlaceOrderLockMap();
    }

    /**
     * Host-side data and navigation hooks; onPlaceOrderGetFareEstimate returns true when the fare
     * request was sent, which getEstimatedFare uses to lock the fare text.
     */
    public interface OnDataListener {
        Client onPlaceOrderGetClient();

        void onPlaceOrderShowEmailVerificationDialog(BusinessProfile businessProfile);

        boolean onPlaceOrderGetFareEstimate();

        void onPlaceOrderShowFareEstimateDialog();

        void onPlaceOrderAddPromotionPressed();

        void onPlaceOrderAddObservationsPressed();
    }

    public interface OnActionBarListener {
        /**
         * onResume passes true each time the panel resumes.
         */
        void onPlaceOrderDisplayLocationActionBar(boolean isLocationSelectionDisplayed);
    }

    public interface OnBackPressedListener {
        /**
         * Called when the cancel button is clicked or back is pressed, since onBackPressed clicks
         * that button.
         */
        void onPlaceOrderBackPressed();
    }

    public interface OnRegisterListener {
        /**
         * Register is called from onResume with this fragment and unregister from onPause, so each
         * registration is paired with one on pause.
         */
        void onPlaceOrderRegister(PlaceOrderFragment placeOrderFragment);

        void onPlaceOrderUnRegister();
    }

    public interface OnPlaceOrderPressedListener {
        /**
         * Receives the assembled order once the expense guard has passed.
         */
        void onPlaceOrderPressed(PlaceOrderData placeOrderData);
    }
    // endregion
}
