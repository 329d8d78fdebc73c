/*
 * Lets the user pick why an order is being cancelled, then sends the cancellation. On create it
 * reads the order id from the launching intent and requests the reasons for that order. The
 * reasons fill a ListView of ReasonsAdapter radio rows, with a free-text footer field below them.
 * The adapter and the field clear each other, so only one source of reason is active at a time.
 * The cancel button sends the chosen reason, or a new reason built from the typed text, and
 * finishes with RESULT_OK.
 */
package com.welronex.viewcontrollers.cancelresones;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welronex.R;
import com.welronex.modellayer.apis.GetCancelReasonsApiModel;
import com.welronex.modellayer.websocket.ClientCancelOrderWsModel;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Reason.BaseReason;
import com.welronex.viewcontrollers.entities.listeners.OnRadioButtonPressedListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetCancelReasonsParameters;
import com.welronex.viewcontrollers.entities.requests.websocket.ClientCancelOrderTaxiRequest;

import java.util.ArrayList;

public class CancelReasonActivity extends BaseActivity implements OnRadioButtonPressedListener {
    private Button mBtnCancelOrder;
    private Button mBtnBack;
    private ListView mLvReasons;
    private EditText mEtOther;
    /**
     * Holds the list given to the adapter; onSuccess replaces it with the fetched list and passes
     * that to setItems.
     */
    private ArrayList<BaseReason> mReasonsItems;
    private ReasonsAdapter mAdapter;
    /**
     * Zero means no id came with the intent, and getReasons then skips the request.
     */
    private long mOrderId;
    private ProgressBar mPbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_reason);
        initializeViews();
        // initializeViews must run first, because it sets mOrderId, which getReasons reads.
        getReasons();
    }

    private void getReasons() {
        if (mOrderId != 0) {
            // The parameters take the id as text, so an id of 42 is sent as "42".
            GetCancelReasonsParameters getCancelReasonsParameters = new GetCancelReasonsParameters("" + mOrderId);
            // The reply comes back through onSuccess or onError, since this activity is passed as
            // the callback.
            new GetCancelReasonsApiModel(this, getCancelReasonsParameters, this);
        }
    }

    @Override
    protected void initializeViews() {
        mBtnCancelOrder = (Button) findViewById(R.id.btn_cancel_order);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mLvReasons = (ListView) findViewById(R.id.lv_cancel_reasons);
        // Inflated with the list as parent but not attached, so addFooterView can add it. The
        // footer is not an adapter item, so getCount and getView never see it.
        View footerView = getLayoutInflater().inflate(R.layout.reasons_footer, mLvReasons, false);
        mLvReasons.addFooterView(footerView);
        mEtOther = (EditText) footerView.findViewById(R.id.et_other);
        mReasonsItems = new ArrayList<>();
        mAdapter = new ReasonsAdapter(this, mReasonsItems, this);
        mLvReasons.setAdapter(mAdapter);
        mBtnCancelOrder.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mEtOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing any character drops the selected radio reason (makeNull true), so the
                // typed text wins. Clearing the field to empty leaves any selection untouched.
                if (charSequence.length() > 0) {
                    mAdapter.changeRadioButtonState(false, true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The id is read from a Bundle nested under the "bundle" extra; without that extra
        // mOrderId stays 0.
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            mOrderId = bundle.getLong("order_id", 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnCancelOrder) {
            String otherReason = getTextFromEditTextWithTrim(mEtOther);
            BaseReason checkedReason = mAdapter.getCheckedReason();
            // A selected list reason takes priority and the typed text is used only when nothing
            // is selected. With neither, the user is just asked to specify a reason and the screen
            // stays open.
            if (checkedReason == null && otherReason.equals("")) {
                toastStringForLong(R.string.specify_reason);
            } else {
                if (checkedReason != null) {
                    cancelOrder(checkedReason);
                } else {
                    // Free text is wrapped in a bare BaseReason that has only its reason text set.
                    BaseReason baseReason = new BaseReason();
                    baseReason.setReason(otherReason);
                    cancelOrder(baseReason);
                }
            }
        } else if (v == mBtnBack) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void cancelOrder(BaseReason baseReason) {
        ClientCancelOrderTaxiRequest clientCancelOrderTaxiRequest = new ClientCancelOrderTaxiRequest(mOrderId, baseReason);
        // The request is sent and the screen finishes with RESULT_OK right away, without waiting
        // for the socket reply.
        new ClientCancelOrderWsModel(this, clientCancelOrderTaxiRequest, this);
        AnalyticsUtility.getInstance(getApplicationContext())
                .sendEvent(this, "order", "event - cancel order", "cancel reasons screen");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSuccess(String operationTag, Object... params) {
        // Only the reasons fetch is handled here; any other tag is ignored.
        if (operationTag.equals("get_cancel_reasons")) {
            mPbLoading.setVisibility(View.INVISIBLE);
            mReasonsItems = (ArrayList<BaseReason>) params[0];
            if (mReasonsItems != null) {
                mAdapter.setItems(mReasonsItems);
            }
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... params) {
        mPbLoading.setVisibility(View.INVISIBLE);
        toastStringForLong(error.getMessage());
    }

    @Override
    public void onRadionButtonPressed() {
        // Called by the adapter when a row is checked. Emptying the field fires onTextChanged with
        // length 0, which leaves the new selection in place.
        mEtOther.setText("");
    }

    @Override
    public void onBackPressed() {
        // Routes system back through the back button, so both paths return RESULT_CANCELED.
        mBtnBack.performClick();
    }
}
