/*
 * Shows the ride confirmation panel and packs the rider's choices into a PlaceOrderData for the
 * host fragment. The panel covers car type, profile, payment method, promotion or voucher or
 * expense info, pickup notes and fare estimate. The host supplies its callbacks through
 * onAttachBaseInteractionFragment, and initializeViews reads the car type and zone from the
 * arguments, loads the client through RealmWrapper and restores profile and payment from
 * SharedPreferencesWrapper. The chosen profile decides whether the promotion row or the expense
 * row shows and which payment is the default, and every payment change is written back to
 * preferences. Results come back through onSuccess/onError by operation tag, through the listener
 * callbacks and through onActivityResult.
 */
package com.welronex.viewcontrollers.main.bookmyride.placeorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.welronex.R;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.ComputationsUtility;
import com.welronex.utilties.ImageUtility;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.dialogs.payment.PaymentDialog;
import com.welronex.viewcontrollers.dialogs.payment.PaymentListAdapter;
import com.welronex.viewcontrollers.dialogs.profiles.ProfilesDialog;
import com.welronex.viewcontrollers.dialogs.profiles.ProfilesListAdapter;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Business;
import com.welronex.viewcontrollers.entities.CarType;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.Expense;
import com.welronex.viewcontrollers.entities.Fare;
import com.welronex.viewcontrollers.entities.Payment;
import com.welronex.viewcontrollers.entities.PlaceOrderData;
import com.welronex.viewcontrollers.entities.Profile;
import com.welronex.viewcontrollers.entities.Promotion;
import com.welronex.viewcontrollers.entities.Voucher;
import com.welronex.viewcontrollers.entities.Wallet;
import com.welronex.viewcontrollers.entities.Zone;
import com.welronex.viewcontrollers.entities.listeners.OnPromotionAndObservationListener;
import com.welronex.viewcontrollers.entities.listeners.OnTemporaryMessageFinishListener;
import com.welronex.viewcontrollers.expnseinfo.ExpenseInfoActivity;
import com.welronex.viewcontrollers.main.bookmyride.BaseInteractionFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles clicks, touches and selections from the profile and payment dialogs for its own views,
 * while the host drives it through the nested interfaces below and calls back into
 * onPromotionRetrieved, onObservationsRetrieved, onSuccess and onError.
 */
public class PlaceOrderFragment extends BaseInteractionFragment implements OnPromotionAndObservationListener,
        View.OnTouchListener, ProfilesListAdapter.OnProfileSelectedListener, PaymentListAdapter.OnPaymentSelectedListener {
    /**
     * Holds the business profile id and payment method id that persist between visits; both are
     * read and rewritten while the profile and payment are set up.
     */
    private SharedPreferencesWrapper mSharedPreferencesWrapper;

    /**
     * Turns raw touches on the fragment view into fling callbacks; onTouch feeds it every event.
     */
    private GestureDetectorCompat mGestureDetectorCompat;
    private ImageView mIvProfileIcon;
    private TextView mTvProfileName;
    private ImageView mIvPromotionIcon;
    private LinearLayout mLlExpense;
    private LinearLayout mLlPromotion;
    private TextView mTvAddPromotionTitle;
    private TextView mTvCarType;
    private ImageView mIvCarTypeIcon;
    private ImageView mIvPaymentIcon;
    private TextView mTvPaymentMethod;
    private Button mBtnPlaceOrder;
    private Button mBtnBack;

    /**
     * Callbacks into the host fragment, assigned from the host in onAttachBaseInteractionFragment.
     */
    private OnPlaceOrderPressedListener mOnPlaceOrderPressedListener;
    private OnMapOperationListener mOnMapOperationListener;
    private OnRegisterListener mOnRegisterListener;
    private OnBackPressedListener mOnBackPressedListener;
    private OnDataListener mOnDataListener;
    private OnActionBarListener mOnActionBarListener;

    private TextView mTvEstimatedFare;
    private LinearLayout mLlPickupNotes;
    private ImageView mIvPickupNotesIcon;
    private ImageView mIvExpenseIcon;

    /**
     * The promotion, voucher and expense fields are cleared by the display*Layout methods, so only
     * the data for the visible row goes out with the order.
     */
    private Promotion.PromotionData mPromotionData;
    /**
     * Read from the "car_type" argument; its id builds the side-view image URL.
     */
    private CarType mCarType;
    private Client mClient;
    /**
     * Id -1 marks the personal profile, which is built locally; any other id is one of the
     * client's business profiles.
     */
    private Profile mProfile;
    private Voucher mVoucher;
    private Zone mPickUpZone;
    /**
     * The client's wallet whose country matches the pickup zone's country, or null when there is
     * no zone or no match; wallet payment is offered only when this is set.
     */
    private Wallet mWallet;
    private Expense mExpense;

    /**
     * Pickup notes received from the host; handed back when the notes row is pressed and sent with
     * the order.
     */
    private String mObservations;

    /**
     * Currently selected payment; updatePaymentData keeps its id mirrored in preferences.
     */
    private Payment mPayment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_place_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Vertical flings over the panel show or hide the interaction fragments through the base
        // class.
        mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public final float SWIPE_MAX_OFF_PATH = 0;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Screen y grows downward, so a positive difference means an upward swipe: e1 at
                // y=800 and e2 at y=300 give 500.
                float diff_Y = e1.getY() - e2.getY();
                if (Math.abs(diff_Y) < SWIPE_MAX_OFF_PATH) {
                    return false;
                }
                // A downward swipe hides the info layout only when it is currently visible.
                if (diff_Y < 0) //swipe down
                {
                    if (mVInfoLayout.getVisibility() == View.VISIBLE) {
                        showOrHideInteractionFragments(false);
                    }
                } else if (diff_Y > 0) //swipe up
                {
                    if (mVInfoLayout.getVisibility() != View.VISIBLE) {
                        showOrHideInteractionFragments(true);
                    }
                }
                showOrHideInteractionFragments(mVInfoLayout.getVisibility() != View.VISIBLE);
                return true;
            }
        });

        // Registered on the fragment root, so touches on the panel reach the gesture detector
        // through onTouch.
        mFragmentView.setOnTouchListener(this);
    }

    @Override
    protected void initializeViews(View view) {
        // Base views such as mVInfoLayout and mFragmentView come from the base class and are
        // prepared by this call first.
        super.initializeViews(view);
        // Singletons get the application context, which outlives this fragment's activity.
        Context appContext = getContext().getApplicationContext();
        mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(appContext);

        View llProfile = view.findViewById(R.id.ll_profile);
        mIvProfileIcon = (ImageView) view.findViewById(R.id.iv_profile_icon);
        mTvProfileName = (TextView) view.findViewById(R.id.tv_profile_name);

        // promotion code views
        mLlPromotion = (LinearLayout) view.findViewById(R.id.ll_promotion);
        mTvAddPromotionTitle = (TextView) view.findViewById(R.id.tv_promotion_code_title);
        mIvPromotionIcon = (ImageView) view.findViewById(R.id.iv_promotion_icon);

        // expense view
        mLlExpense = (LinearLayout) view.findViewById(R.id.ll_expense);
        mIvExpenseIcon = (ImageView) view.findViewById(R.id.iv_expense_icon);

        mLlPickupNotes = (LinearLayout) view.findViewById(R.id.ll_pickup_notes);
        mIvPickupNotesIcon = (ImageView) view.findViewById(R.id.iv_pick_up_notes_icon);

        mIvCarTypeIcon = (ImageView) view.findViewById(R.id.iv_cartype_icon);
        mTvCarType = (TextView) view.findViewById(R.id.tv_car_type);

        View llPayment = view.findViewById(R.id.ll_payment);
        llPayment.setOnClickListener(this);
        mIvPaymentIcon = (ImageView) llPayment.findViewById(R.id.iv_payment_icon);
        mTvPaymentMethod = (TextView) llPayment.findViewById(R.id.tv_payment_type);

        mTvEstimatedFare = (TextView) view.findViewById(R.id.tv_estimated_fare);
        mBtnPlaceOrder = (Button) view.findViewById(R.id.btn_place_order);
        mBtnBack = (Button) view.findViewById(R.id.btn_cancel);

        // Starts with the confirmation banner; onSuccess restores the same banner after
        // "init_device".
        setTextMessageBackgroundColor(R.color.primary_transparent_blue);
        setTextMessage(R.string.confirm_and_place_my_order);

        // The "car_type" argument is required, because setCarTypeData reads its id straight away.
        mCarType = (CarType) getArguments().getSerializable("car_type");
        setCarTypeData(mCarType);

        // The zone may be absent, in which case getWalletForZone returns null and no wallet
        // payment is offered.
        mPickUpZone = (Zone) getArguments().getSerializable("zone");

        // set click listeners
        llProfile.setOnClickListener(this);
        mLlPromotion.setOnClickListener(this);
        mLlExpense.setOnClickListener(this);
        mLlPickupNotes.setOnClickListener(this);
        mTvEstimatedFare.setOnClickListener(this);
        mBtnPlaceOrder.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

        // get user profile
        mClient = RealmWrapper.getInstance(getContext().getApplicationContext()).getClient();
        // Must run before setPaymentData, which checks mWallet when the stored id is the wallet
        // one.
        mWallet = getWalletForZone(mPickUpZone);

        // Profile setup overwrites the stored payment id, so the stored choice is kept aside and
        // put back before setPaymentData reads it.
        int storedPaymentMethodId = mSharedPreferencesWrapper.getPaymentMethodId();
        setProfileData(mClient);
        mSharedPreferencesWrapper.setPaymentMethodId(storedPaymentMethodId);
        // Checks the restored id against the profile just chosen and the zone wallet, falling back
        // to cash when it no longer applies.
        setPaymentData();
    }

    private void setCarTypeData(CarType carType) {
        // server_url joined with car_type_side_uri forms a format string whose placeholder takes
        // the car type id.
        String imageUrl = getString(R.string.server_url) + getString(R.string.car_type_side_uri);
        imageUrl = String.format(imageUrl, carType.getCarTypeId());
        Picasso.with(getContext()).load(imageUrl).into(mIvCarTypeIcon);

        mTvCarType.setText(mCarType.getCarType());
    }

    /**
     * Reuses the stored business profile only when the client still has it and its email is
     * verified; otherwise, or when the client is null, falls back to the personal profile.
     * Example: stored id 7 with profile 7 unverified ends in setDefaultProfile.
     */
    private void setProfileData(Client client) {
        if (client != null) {

            long businessProfileId = mSharedPreferencesWrapper.getBusinessProfileId();

            // A stored -1 means the personal profile was last used, so there is nothing to look
            // up.
            if (businessProfileId != -1) {
                Profile profile = getBusinessProfileById(client, businessProfileId);

                if (profile != null && profile.isEmailVerified()) {
                    updateProfileData(profile);
                    mProfile = profile;
                    return;
                }
            }
        }

        setDefaultProfile();
    }

    /**
     * Applies a profile to both the views and preferences, swaps the promotion and expense rows,
     * and resets the payment. Because of that reset, initializeViews saves the stored payment id
     * before calling here.
     */
    private void updateProfileData(Profile profile) {
        mProfile = profile;
        mSharedPreferencesWrapper.setBusinessProfileId(profile.getId());

        // set data
        String profileName = profile.getName();
        // Profiles without a name are shown by their email.
        if (TextUtils.isEmpty(profileName))
            profileName = profile.getEmail();

        updateProfileDataViews(profile.getId(), ImageUtility.getColor(getContext(), profile.getColor()), profileName);

        // The personal profile always gets cash and the promotion row. A business profile gets the
        // expense row, with corporate payment as default when its business allows it and cash
        // otherwise. When the business is null, the payment is left as it was.
        if (mProfile.getId() == -1) {
            setDefaultPayment(0);
            displayPromotionCodeLayout();
        } else {
            displayExpenseLayout();
            Business business = mProfile.getBusiness();

            if (business != null) {
                // A required-expense icon tells the rider that place order will first ask for
                // expense info.
                if (business.isExpenseInfoRequired()) {
                    mIvExpenseIcon.setImageResource(R.drawable.ic_expense_info_required);
                } else {
                    mIvExpenseIcon.setImageResource(R.drawable.ic_expense_info);
                }

                // if business profile then check about the payment
                if (business.isCorporatePaymentAllowed()) {
                    setDefaultPayment(2);
                } else {
                    setDefaultPayment(0);
                }
            } else {
                // set default icon
                mIvExpenseIcon.setImageResource(R.drawable.ic_expense_info);
            }
        }
    }

    /**
     * Builds the personal profile with id -1, the primary color and the localized name, and
     * applies it like any selected profile, so -1 is also written to preferences.
     */
    private void setDefaultProfile() {
        Profile defaultProfile = new Profile();
        defaultProfile.setId(-1);
        defaultProfile.setColor(ImageUtility.getColorHex(getContext(), R.color.color_primary));
        defaultProfile.setName(getString(R.string.personal_profile));
        updateProfileData(defaultProfile);
        mProfile = defaultProfile;
    }

    // payment ids: 0 cash, 1 credit card, 2 corporate, 4 wallet
    private void setDefaultPayment(int paymentMethodId) {
        Payment payment = new Payment();
        payment.setId(paymentMethodId);

        switch (paymentMethodId) {
            case 2:
                payment.setName(getString(R.string.payment_corporate));
                break;
            case 1:
                payment.setName(getString(R.string.payment_credit_card));
                break;
            case 4:
                payment.setName(getString(R.string.payment_wallet));
                break;
            default:
                payment.setName(getString(R.string.payment_cash));
                break;
        }

        // Persists the id and refreshes the label and icon.
        updatePaymentData(payment);
        mPayment = payment;
    }

    /**
     * The icon shows personal or business by the -1 id, and its background is tinted with the
     * profile color.
     */
    private void updateProfileDataViews(long profileId, int colorInt, String name) {
        if (profileId == -1)
            mIvProfileIcon.setImageResource(R.drawable.ic_personal_profile);
        else
            mIvProfileIcon.setImageResource(R.drawable.ic_business_profile);

        ImageUtility.changeBackgroundDrawableColor(mIvProfileIcon, colorInt);
        mTvProfileName.setText(name);
    }

    /**
     * Linear scan returning the first profile with the id, or null. openProfilesDialog also calls
     * it with -1 to see whether the personal entry was already inserted.
     */
    private Profile getBusinessProfileById(Client client, long businessProfileId) {
        for (Profile profile : client.getProfiles()) {
            if (profile.getId() == businessProfileId) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Restores the stored payment only while it is still valid. Corporate (2) needs a business
     * that allows it, wallet (4) needs a zone wallet and a wallet-enabled client, and every other
     * id, credit card included, ends as cash. Example: stored 4 with no wallet for the zone's
     * country gives cash. Nothing happens while mProfile is null.
     */
    private void setPaymentData() {
        if (mProfile != null) {
            int paymentMethodId = mSharedPreferencesWrapper.getPaymentMethodId();

            switch (paymentMethodId) {
                case 2:
                    if (mProfile.getBusiness() != null && mProfile.getBusiness().isCorporatePaymentAllowed()) {
                        setDefaultPayment(paymentMethodId);
                        return;
                    }
                    break;
                case 4:
                    if (mWallet != null && mClient.isWalletEnabled()) {
                        setDefaultPayment(paymentMethodId);
                        return;
                    }
                    break;
            }
            setDefaultPayment(0);
        }
    }

    /**
     * Loads the client through RealmWrapper itself and returns the first wallet whose country id
     * equals the zone's country id.
     */
    private Wallet getWalletForZone(Zone zone) {
        if (zone != null) {
            Client client = RealmWrapper.getInstance(getContext().getApplicationContext()).getClient();
            long pickupZoneCountryId = zone.getCountry().getId();

            for (Wallet wallet : client.getWallets()) {
                if (wallet.getCountry().getId() == pickupZoneCountryId) {
                    return wallet;
                }
            }
        }
        return null;
    }

    /**
     * Single path for payment changes from profile setup and from the payment dialog, so
     * preferences always follow the visible choice.
     */
    private void updatePaymentData(Payment payment) {
        mPayment = payment;
        mSharedPreferencesWrapper.setPaymentMethodId(payment.getId());
        updatePaymentDataViews(payment);
    }

    private void updatePaymentDataViews(Payment payment) {
        mTvPaymentMethod.setText(payment.getName());
        // Built like the car type URL: server_url plus payment_icon_uri, formatted with the
        // payment id.
        String paymentIconUrl = getString(R.string.server_url).concat(getString(R.string.payment_icon_uri));
        paymentIconUrl = String.format(paymentIconUrl, payment.getId());
        Picasso.with(getContext()).load(paymentIconUrl).into(mIvPaymentIcon);
    }

    /**
     * A null fare shows the check-fare prompt in the primary color. A missing estimate, or either
     * bound at 0 or below, shows the show-fare text in black. Otherwise both bounds are formatted
     * through getFareStringInThousand and placed, after the currency, into the
     * fragment_estimated_fare format.
     */
    public void updateEstimatedFare(Fare fare) {
        if (fare == null) {
            mTvEstimatedFare.setText(getString(R.string.check_fare));
            mTvEstimatedFare.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
        } else {
            Fare.FareEstimate fareEstimate = fare.getFareEstimate();
            mTvEstimatedFare.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            if (fareEstimate == null || fareEstimate.getValue1() <= 0 || fareEstimate.getValue2() <= 0)
                mTvEstimatedFare.setText(getString(R.string.show_fare));
            else {
                ComputationsUtility computationsUtility = ComputationsUtility.getInstance(getContext().getApplicationContext());
                String value1String = computationsUtility.getFareStringInThousand(fareEstimate.getValue1());
                String value2String = computationsUtility.getFareStringInThousand(fareEstimate.getValue2());

                mTvEstimatedFare.setText(String.format(
                        getString(R.string.fragment_estimated_fare), fareEstimate.getCurrency(), value1String, value2String));
            }
        }
    }

    /**
     * Personal-profile layout: the promotion row shows and any expense or voucher is dropped,
     * while an entered promotion is kept.
     */
    private void displayPromotionCodeLayout() {
        mExpense = null;
        mVoucher = null;
        mLlExpense.setVisibility(View.GONE);
        mLlPromotion.setVisibility(View.VISIBLE);
    }

    /**
     * Business-profile layout: the expense row shows and any promotion or voucher is dropped.
     */
    private void displayExpenseLayout() {
        mVoucher = null;
        mPromotionData = null;
        mLlPromotion.setVisibility(View.GONE);
        mLlExpense.setVisibility(View.VISIBLE);
        mVoucher = null;
    }

    /**
     * A voucher reuses the promotion row; expense and promotion are dropped so the voucher is the
     * only discount sent.
     */
    private void displayVoucherLayout() {
        mExpense = null;
        mPromotionData = null;
        mLlExpense.setVisibility(View.GONE);
        mLlPromotion.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Routes each clickable row and button by view id; the promotion and notes rows are
        // handled by the host through mOnDataListener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (mOnBackPressedListener != null) {
                    mOnBackPressedListener.onPlaceOrderBackPressed();
                }
                break;
            case R.id.tv_estimated_fare:
                getEstimatedFare();
                break;
            case R.id.ll_profile:
                openProfilesDialog();
                break;
            case R.id.ll_payment:
                openPaymentDialog();
                break;
            case R.id.ll_promotion:
                if (mOnDataListener != null) {
                    mOnDataListener.onPlaceOrderAddPromotionPressed();
                }
                break;
            case R.id.ll_expense:
                openExpenseActivity(false);
                break;
            case R.id.ll_pickup_notes:
                if (mOnDataListener != null) {
                    mOnDataListener.onPlaceOrderAddObservationsPressed(mObservations);
                }
                break;
            case R.id.btn_place_order:
                // if profile is not default, its a business one and expense info is required, then open expense info activity
                if (mProfile.getId() != -1 && mProfile.getBusiness() != null && mProfile.getBusiness().isExpenseInfoRequired() && mExpense == null) {
                    // Passing true makes onActivityResult press place order again once expense
                    // info comes back, so the order continues without a second tap.
                    openExpenseActivity(true);
                    break;
                }

                // send event for place order
                AnalyticsUtility.getInstance(getContext().getApplicationContext()).
                        sendEvent(getContext(), "order", "event - place order", "home screen");

                // Snapshot of the current selections; null fields go into the data unchanged.
                PlaceOrderData placeOrderData = new PlaceOrderData();
                placeOrderData.setCarType(mCarType);
                placeOrderData.setPromotionData(mPromotionData);
                placeOrderData.setProfile(mProfile);
                placeOrderData.setPayment(mPayment);
                placeOrderData.setWallet(mWallet);
                placeOrderData.setExpense(mExpense);
                placeOrderData.setVoucher(mVoucher);
                placeOrderData.setObservation(mObservations);
                mOnPlaceOrderPressedListener.onPlaceOrderPressed(placeOrderData);
                break;
        }
    }

    private void getEstimatedFare() {
        // The host reports whether the request actually went out. Only then is the fare field
        // disabled, until the temporary banner ends, so it cannot be tapped again in that time.
        boolean sent = mOnDataListener.onPlaceOrderGetFareEstimate();

        if (sent) {
            mTvEstimatedFare.setEnabled(false);

            changeMessageForAWhile(getString(R.string.sending_fare_request), R.color.color_primary, new OnTemporaryMessageFinishListener() {
                @Override
                public void onTemporaryMessageFinish() {
                    mTvEstimatedFare.setEnabled(true);
                }
            });
        }
    }

    /**
     * Before showing the dialog, puts a personal profile at index 0 of the client's profile list.
     * The -1 lookup keeps repeated opens from adding it twice.
     */
    private void openProfilesDialog() {
        // add personal profile to profiles before displaying the dialog
        if (mClient != null) {
            if (getBusinessProfileById(mClient, -1) == null) {
                Profile personalProfile = new Profile();
                personalProfile.setId(-1);
                String color = ImageUtility.getColorHex(getContext(), R.color.color_primary);
                personalProfile.setColor(color);
                personalProfile.setName(getString(R.string.personal_profile));
                mClient.getProfiles().add(0, personalProfile);
            }

            // The current profile is passed so the dialog can mark it; the choice returns through
            // onProfileSelected.
            ProfilesDialog profilesDialog = new ProfilesDialog(getContext(), mProfile, mClient.getProfiles(), this);
            profilesDialog.show();
        }
    }

    /**
     * Cash is always offered first. Corporate follows when the current business allows it, and
     * wallet when the zone has a wallet and the client has wallets enabled. The current payment is
     * passed so the dialog can mark it, and the choice returns through onPaymentSelected.
     */
    private void openPaymentDialog() {
        ArrayList<Payment> payments = new ArrayList<>();

        Payment payment = new Payment();
        payment.setId(0);
        payment.setName(getString(R.string.payment_cash));
        payments.add(payment);

        Business business = mProfile.getBusiness();
        if (mProfile != null && business != null && business.isCorporatePaymentAllowed()) {

            Payment corporatePayment = new Payment();
            corporatePayment.setId(2);
            corporatePayment.setName(getString(R.string.payment_corporate));
            payments.add(corporatePayment);
        }

        if (mWallet != null && mClient.isWalletEnabled()) {
            Payment walletPayment = new Payment();
            walletPayment.setId(4);
            // Locale.ENGLISH fixes the formatting of the wallet label, which shows the country
            // currency and the balance.
            String paymentName = String.format(Locale.ENGLISH, getString(R.string.payment_wallet_balance),
                    mWallet.getCountry().getCurrency(), String.valueOf(mWallet.getBalance()));
            walletPayment.setName(paymentName);
            payments.add(walletPayment);
        }

        PaymentDialog paymentDialog = new PaymentDialog(getContext(), payments, mPayment, this);
        paymentDialog.show();
    }

    /**
     * Sends the current expense, the profile's business and the continue flag to the expense
     * screen. Request code 24 is matched in onActivityResult.
     */
    private void openExpenseActivity(boolean proceedToSendingOrder) {
        if (mProfile != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("expense", mExpense);
            bundle.putSerializable("business", mProfile.getBusiness());
            bundle.putBoolean("process_after_finish", proceedToSendingOrder);
            goToActivityForResult(ExpenseInfoActivity.class, 24, bundle);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns the detector's result, so a touch counts as consumed only when the detector
        // handled it.
        return mGestureDetectorCompat.onTouchEvent(motionEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While resumed, the map is locked, the location action bar is shown with animation and
        // this fragment is registered with the host; onPause removes the registration.
        if (mOnMapOperationListener != null) {
            mOnMapOperationListener.onPlaceOrderLockMap();
        }

        if (mOnActionBarListener != null) {
            mOnActionBarListener.onPlaceOrderDisplayLocationActionBar(true);
        }

        if (mOnRegisterListener != null) {
            mOnRegisterListener.onPlaceOrderRegister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOnRegisterListener != null) {
            mOnRegisterListener.onPlaceOrderUnRegister();
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... data) {
        // Operation tags tie results to requests. "init_device" restores the banner only while a
        // context exists, and "get_estimated_fare" expects a Fare as the first data item.
        switch (operationTag) {
            case "init_device":
                if (getContext() != null) {
                    setTextMessageBackgroundColor(R.color.primary_transparent_blue);
                    setTextMessage(R.string.confirm_and_place_my_order);
                }
                break;
            case "get_estimated_fare":
                Fare fare = (Fare) data[0];
                updateEstimatedFare(fare);
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... errorData) {
        // Fare estimate failures are shown as a long toast; every other tag goes to the base class
        // handling.
        switch (operationTag) {
            case "get_estimated_fare":
                toastStringForLong(error.getMessage());
                break;
            default:
                super.onError(operationTag, error, errorData);
                break;
        }
    }

    @Override
    public void onPromotionRetrieved(Promotion.PromotionData promotionData) {
        // Skipped entirely when detached, including the field update. A null promotion resets the
        // row, and a non-blank code shows the inserted icon. A blank but non-null code is stored
        // while the row is left as it was.
        if (getContext() != null) {
            mPromotionData = promotionData;
            if (promotionData == null) {
                setPromotionTextAndImage(R.string.promotion_code, R.drawable.ic_promotion);
            } else if (!(promotionData.getCode() == null || promotionData.getCode().trim().equals(""))) {
                setPromotionTextAndImage(getString(R.string.promotion_code), R.drawable.ic_promotion_inserted);
            }
        }
    }

    private void setVoucher(Voucher voucher) {
        // Set before displayVoucherLayout, which clears only the expense and promotion, so the
        // voucher survives.
        mVoucher = voucher;
        displayVoucherLayout();
        setPromotionTextAndImage(getString(R.string.voucher), R.drawable.ic_promotion_inserted);
    }

    private void setPromotionTextAndImage(int titleStringId, int imageId) {
        // Resolves the string resource and delegates to the String overload.
        setPromotionTextAndImage(getString(titleStringId), imageId);
    }

    private void setPromotionTextAndImage(String titleString, int imageId) {
        mTvAddPromotionTitle.setText(titleString);
        mIvPromotionIcon.setImageResource(imageId);
    }

    @Override
    public void onObservationsRetrieved(String observations) {
        // A null or whitespace-only note shows the empty icon; anything else shows the inserted
        // icon.
        mObservations = observations;
        if (observations == null || observations.trim().equals("")) {
            mIvPickupNotesIcon.setImageResource(R.drawable.ic_pickup_notes);
        } else {
            mIvPickupNotesIcon.setImageResource(R.drawable.ic_pickup_notes_inserted);
        }
    }

    @Override
    public void onProfileSelected(Profile profile) {
        // A business profile with an unverified email is not applied; the host shows the
        // verification dialog and the current profile stays. The personal profile (-1) is always
        // accepted.
        if (profile.getId() != -1 && !profile.isEmailVerified()) {
            mOnDataListener.onPlaceOrderShowEmailVerificationDialog(profile);
        } else {
            updateProfileData(profile);
        }
    }

    @Override
    public void onPaymentSelected(Payment payment) {
        // Applies the dialog's choice through the same path as the defaults, so it is persisted.
        updatePaymentData(payment);
    }

    @Override
    public boolean onBackPressed() {
        // Sends the back key through the cancel button, so the key and the button share one path.
        if (mBtnBack != null) {
            mBtnBack.performClick();
        }
        return false;
    }

    @Override
    protected void onAttachBaseInteractionFragment(Fragment fragment) {
        // Each callback is resolved from the host fragment, and only when a host is given.
        super.onAttachBaseInteractionFragment(fragment);
        if (fragment != null) {
            mOnMapOperationListener = castInterface(OnMapOperationListener.class, fragment);
            mOnBackPressedListener = castInterface(OnBackPressedListener.class, fragment);
            mOnRegisterListener = castInterface(OnRegisterListener.class, fragment);
            mOnPlaceOrderPressedListener = castInterface(OnPlaceOrderPressedListener.class, fragment);
            mOnDataListener = castInterface(OnDataListener.class, fragment);
            mOnActionBarListener = castInterface(OnActionBarListener.class, fragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 24 returns from the expense screen. With RESULT_OK and data, a null expense
        // shows the required or plain icon depending on the business. A returned expense shows the
        // inserted icon and, when the continue flag came back true, presses place order again,
        // which now passes the expense check.
        switch (requestCode) {
            case 24:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mExpense = (Expense) data.getSerializableExtra("expense");
                        if (mExpense == null) {
                            if (mProfile == null || mProfile.getBusiness() == null || !mProfile.getBusiness().isExpenseInfoRequired()) {
                                mIvExpenseIcon.setImageResource(R.drawable.ic_expense_info);
                            } else {
                                mIvExpenseIcon.setImageResource(R.drawable.ic_expense_info_required);
                            }
                        } else {
                            mIvExpenseIcon.setImageResource(R.drawable.ic_expense_info_inserted);
                            boolean isProceedToSendingOrder = data.getBooleanExtra("process_after_finish", false);
                            if (isProceedToSendingOrder) {
                                mBtnPlaceOrder.performClick();
                            }
                        }
                    }
                }
                break;
            // Request 25 returns a voucher; it is applied only when the "voucher" extra is
            // present.
            case 25:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.hasExtra("voucher")) {
                        Voucher voucher = (Voucher) data.getSerializableExtra("voucher");
                        setVoucher(voucher);
                    }
                }
                break;
        }
    }

    /**
     * Lets the host start ordering through the same button path, expense check included.
     */
    public void clickOnPlaceOrder() {
        mBtnPlaceOrder.performClick();
    }

    @Override
    public void onDetach() {
        // Drops the host callbacks set in onAttachBaseInteractionFragment once the fragment leaves
        // its host.
        super.onDetach();
        mOnMapOperationListener = null;
        mOnBackPressedListener = null;
        mOnRegisterListener = null;
        mOnPlaceOrderPressedListener = null;
        mOnActionBarListener = null;
    }

    @Override
    protected String getFragmentSimpleName() {
        // Fixed name the base class uses to identify this fragment.
        return "place_order_fragment";
    }

    /**
     * Host hook to stop map interaction while the panel is resumed.
     */
    public interface OnMapOperationListener {
        void onPlaceOrderLockMap();
    }

    public interface OnBackPressedListener {
        void onPlaceOrderBackPressed();
    }

    /**
     * Lets the host hold this fragment while it is resumed and drop it on pause, so results and
     * callbacks can be forwarded to it.
     */
    public interface OnRegisterListener {
        void onPlaceOrderRegister(PlaceOrderFragment placeOrderFragment);

        void onPlaceOrderUnRegister();
    }

    public interface OnPlaceOrderPressedListener {

        void onPlaceOrderPressed(PlaceOrderData placeOrderData);

    }

    /**
     * Host hooks for fare requests, promotion and notes entry, and email verification.
     * onPlaceOrderGetFareEstimate returns whether the request was sent.
     */
    public interface OnDataListener {

        boolean onPlaceOrderGetFareEstimate();

        void onPlaceOrderShowFareEstimateDialog();

        void onPlaceOrderAddPromotionPressed();

        void onPlaceOrderAddObservationsPressed(String observations);

        void onPlaceOrderShowEmailVerificationDialog(Profile profile);

    }

    /**
     * The argument is true from onResume to ask for an animated action bar.
     */
    public interface OnActionBarListener {

        void onPlaceOrderDisplayLocationActionBar(boolean animated);

    }
}
