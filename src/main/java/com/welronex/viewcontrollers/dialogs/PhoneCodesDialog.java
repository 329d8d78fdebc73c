/*
 * Shows a list of countries in a dialog without a window title, and passes the tapped country to
 * the caller's listener before closing. The adapter is built in the constructor with this dialog
 * as its selection callback, so it sits between the list rows and the outer listener. It is only
 * attached to the list view in onCreate. A cancel button closes the dialog without a selection.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.welronex.R;
import com.welronex.viewcontrollers.adapters.CountriesListAdapter;
import com.welronex.viewcontrollers.entities.Country;
import com.welronex.viewcontrollers.entities.listeners.OnCountrySelectedListener;

import java.util.ArrayList;

public class PhoneCodesDialog extends Dialog implements View.OnClickListener, OnCountrySelectedListener {

    private OnCountrySelectedListener mOnCountrySelectedListener;
    private Button mBtnCancel;
    private ListView mCountriesList;
    ArrayList<Country> mCountries;
    private CountriesListAdapter mCountriesListAdapter;

    public PhoneCodesDialog(Activity context, ArrayList<Country> countries, OnCountrySelectedListener onCountrySelectedListener) {
        super(context);
        this.mCountries = countries;
        this.mOnCountrySelectedListener = onCountrySelectedListener;
        mCountriesListAdapter = new CountriesListAdapter(context, countries, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must be called before any content is set on the window, which is
        // why it comes before super.onCreate and setContentView.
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
        if (view == mBtnCancel) {
            dismiss();
        }
    }

    @Override
    public void onCountrySelected(Country selectedCountry) {
        // Unlike the other list dialogs, the listener is called before dismiss. With a null
        // listener, a selection only closes the dialog.
        if (mOnCountrySelectedListener != null) {
            mOnCountrySelectedListener.onCountrySelected(selectedCountry);
        }
        dismiss();
    }
}
