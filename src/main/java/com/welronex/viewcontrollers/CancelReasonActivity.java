/*
 * Lets the user cancel an order by picking a listed reason or typing their own, then sends the
 * cancellation. The order id is read from the intent's "bundle" extra during view setup.
 * getReasons then requests the reasons, and onSuccess with tag "get_cancel_reasons" loads them
 * into the adapter. Tapping a radio button clears the typed text, and typing text calls the
 * adapter to change the radio state. Cancel sends the request through the websocket model and
 * finishes with RESULT_OK, while back finishes with RESULT_CANCELED.
 */
package com.welronex.viewcontrollers;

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
import com.welronex.viewcontrollers.adapters.ReasonsAdapter;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Reason;
import com.welronex.viewcontrollers.entities.listeners.OnRadioButtonPressedListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetCancelReasonsParameters;
import com.welronex.viewcontrollers.entities.requests.websocket.ClientCancelOrderTaxiRequest;

import java.util.ArrayList;

public class CancelReasonActivity extends BaseActivity implements OnRadioButtonPressedListener{


    /**
     * Stays 0 when no id was supplied, and getReasons then makes no request.
     */
    private long mOrderId;

    //OTHER
    private ReasonsAdapter mAdapter;
    /**
     * Replaced by the list received in onSuccess, which is then handed to the adapter.
     */
    private ArrayList<Reason.BaseReason> mReasonsItems;

    //UI
    private ListView mLvReasons;
    private EditText mEtOther;
    private Button mBtnCancelOrder, mBtnBack;
    private ProgressBar mPbLoading;


    /**
     * first method to call
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_reason);
        initializeViews();

        // Must run after initializeViews, which reads mOrderId from the intent; called earlier,
        // the id would still be 0 and nothing would be fetched.
        getReasons();

    }



    /**
     * call the api
     */
    private void getReasons(){
        if(mOrderId != 0) {
            GetCancelReasonsParameters getCancelReasonsParameters =
                    new GetCancelReasonsParameters("" + mOrderId);

            // The activity is both the context and the result listener, so the outcome arrives in
            // onSuccess or onError.
            new GetCancelReasonsApiModel(this, getCancelReasonsParameters, this);
        }
    }

    @Override
    protected void initializeViews() {

        //UI
        mBtnCancelOrder = (Button) findViewById(R.id.btn_cancel_order);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mLvReasons = (ListView) findViewById(R.id.lv_cancel_reasons);
        // The footer holds the free-text field; passing the list as parent with attachToRoot false
        // gives the view list layout params without attaching it twice.
        View v = getLayoutInflater().inflate(R.layout.reasons_footer, mLvReasons, false);
        mLvReasons.addFooterView(v);


        // Looked up inside the footer view, because the field is not part of the activity layout.
        mEtOther = (EditText)v.findViewById(R.id.et_other);

        //OTHER
        mReasonsItems = new ArrayList<>();
        mAdapter = new ReasonsAdapter(this, mReasonsItems, this);
        mLvReasons.setAdapter(mAdapter);

        //ONCLICK
        mBtnCancelOrder.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

        //TEXT CHANGE
        mEtOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text touches the radio buttons, so the setText("") in
                // onRadionButtonPressed does not call back into the adapter.
                if(s.length() > 0){
                    mAdapter.changeRadioButtonState(false, true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //GET DATA
        if(getIntent() != null && getIntent().hasExtra("bundle")){
            // Without the extra, mOrderId keeps its default of 0.
            mOrderId = getIntent().getBundleExtra("bundle")
                    .getLong("order_id", 0);
        }
    }

    @Override
    public void onClick(View v) {

        if(v == mBtnCancelOrder){
            //if field != empty -> create the reason -> call cancel
            String otherReason = getTextFromEditTextWithTrim(mEtOther);

            Reason.BaseReason selectedReason = mAdapter.getCheckedReason();
            // A checked reason wins over typed text; typed text is used only when nothing is
            // checked, e.g. nothing checked and "driver late" typed gives a new BaseReason with
            // that text.
            if(selectedReason == null && otherReason.equals("")){
                toastStringForLong(R.string.specify_reason);
            }else if(selectedReason != null){
                cancelOrder(selectedReason);
            }else{
                Reason.BaseReason reason = new Reason.BaseReason();
                reason.setReason(otherReason);
                cancelOrder(reason);
            }

        }else if(v == mBtnBack){
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Sends the request and finishes at once without waiting for a websocket reply, so the caller
     * gets RESULT_OK as soon as the request is issued.
     */
    private void cancelOrder(Reason.BaseReason reason){
        ClientCancelOrderTaxiRequest request = new ClientCancelOrderTaxiRequest(mOrderId, reason);

        new ClientCancelOrderWsModel(this, request, this);

        AnalyticsUtility.getInstance(getApplicationContext())
                .sendEvent("order", "event - cancel order", "cancel reasons screen");
        setResult(RESULT_OK);
        finish();
    }



    @Override
    public void onSuccess(String operationTag, Object... objects) {

        if(operationTag.equals("get_cancel_reasons")){
            mPbLoading.setVisibility(View.INVISIBLE);
            // The first extra is cast to the reason list; a null list leaves the adapter's
            // previous items in place.
            mReasonsItems = (ArrayList<Reason.BaseReason>) objects[0];

            if(mReasonsItems != null){
                mAdapter.setItems(mReasonsItems);
            }
        }

    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        mPbLoading.setVisibility(View.INVISIBLE);
        toastStringForLong(error.getMessage());
    }

    @Override
    public void onRadionButtonPressed() {
        // Clearing the typed text means onClick uses the radio choice.
        mEtOther.setText("");
    }


    @Override
    public void onBackPressed() {
        // Routes hardware back through the back button's handler so both paths set
        // RESULT_CANCELED.
        mBtnBack.performClick();
    }
}
