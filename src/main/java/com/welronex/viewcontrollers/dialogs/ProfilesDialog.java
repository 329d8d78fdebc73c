/*
 * Lets the user pick one business profile from a list in a dialog. The adapter reports a tapped
 * profile back to this dialog, which closes and then forwards it to the listener passed to the
 * constructor. The OK button closes the dialog without a pick.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welronex.R;
import com.welronex.viewcontrollers.adapters.ProfilesListAdapter;
import com.welronex.viewcontrollers.entities.BusinessProfile;

import java.util.ArrayList;

public class ProfilesDialog extends Dialog implements ProfilesListAdapter.OnProfileSelectedListener, View.OnClickListener {

    private ArrayList<BusinessProfile> mBusinessProfiles;
    private ListView mLvProfiles;
    private ProfilesListAdapter mListAdapter;
    private ProfilesListAdapter.OnProfileSelectedListener mOnProfileSelectedListener;

    public ProfilesDialog(Context context, ArrayList<BusinessProfile> businessProfilesList, ProfilesListAdapter.OnProfileSelectedListener onProfileSelectedListener) {
        super(context);
        mBusinessProfiles = businessProfilesList;
        mOnProfileSelectedListener = onProfileSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_profiles);
        initializeView();
    }

    /**
     * Runs after setContentView, so findViewById can resolve the list and the OK button. The
     * adapter gets this dialog as its callback, and the OK button is wired to this dialog's
     * onClick.
     */
    protected void initializeView() {

        mLvProfiles = (ListView) findViewById(R.id.lv_profiles);
        mListAdapter = new ProfilesListAdapter(getContext(), mBusinessProfiles, this);
        mLvProfiles.setAdapter(mListAdapter);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onProfileSelected(BusinessProfile businessProfile) {
        // Dismissing first means the caller's listener runs after the dialog has started closing.
        // A null listener is simply skipped.
        dismiss();
        if (mOnProfileSelectedListener != null) {
            mOnProfileSelectedListener.onProfileSelected(businessProfile);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the OK button are ignored.
        switch (view.getId()) {
            case R.id.btn_ok:
                dismiss();
                break;
            default:
        }
    }
}
