/*
 * Title-less dialog that lists countries with their phone codes and returns the tapped one. The
 * dialog builds the adapter in its constructor with itself as listener, and attaches it to the
 * list in onCreate. A row tap forwards the country to the caller's listener and then closes the
 * dialog. Cancel closes the dialog without any callback.
 */
package com.welronex.viewcontrollers.dialogs.phonecodes;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Country;
import com.welronex.viewcontrollers.entities.listeners.OnCountrySelectedListener;

import java.util.ArrayList;

public class PhoneCodesDialog extends Dialog implements View.OnClickListener, OnCountrySelectedListener {

    /**
     * Package-private and only stored; the adapter gets the same list reference.
     */
    ArrayList<Country> mCountries;
    private ListView mCountriesList;
    private Button mBtnCancel;
    private OnCountrySelectedListener mOnCountrySelectedListener;
    private CountriesListAdapter mCountriesListAdapter;


    public PhoneCodesDialog(Activity activity, ArrayList<Country> countries, OnCountrySelectedListener onCountrySelectedListener) {
        super(activity);

        mCountries = countries;
        mOnCountrySelectedListener = onCountrySelectedListener;
        mCountriesListAdapter = new CountriesListAdapter(activity, countries, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before the content view is set, so it runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_codes);

        initializeView();
    }

    protected void initializeView() {
        mCountriesList = (ListView) findViewById(R.id.lv_phone_codes);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);

        mCountriesList.setAdapter(mCountriesListAdapter);
    }


    @Override
    public void onClick(View view) {
        // Compared by reference to the cancel button found in initializeView, not by id.
        if (view == mBtnCancel) {
            this.dismiss();
        }
    }


    @Override
    public void onCountrySelected(Country country) {
        // The listener is optional. Here it is called before dismiss, whereas PaymentDialog
        // dismisses first.
        if (mOnCountrySelectedListener != null) {
            mOnCountrySelectedListener.onCountrySelected(country);
        }
        this.dismiss();
    }
}
