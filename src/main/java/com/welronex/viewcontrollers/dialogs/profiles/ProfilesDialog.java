/*
 * Shows a list of profiles in a dialog, marks the current one and reports the user's pick to an
 * outside listener. The constructor only stores the profile list, the current profile and the
 * listener. The adapter is built later, in onCreate, once the layout exists. The dialog passes
 * itself to the adapter as the row listener, so a pick goes from the adapter to the dialog, which
 * closes and then forwards the profile.
 */
package com.welronex.viewcontrollers.dialogs.profiles;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welronex.R;
import com.welronex.viewcontrollers.dialogs.profiles.ProfilesListAdapter.OnProfileSelectedListener;
import com.welronex.viewcontrollers.entities.Profile;

import java.util.ArrayList;

public class ProfilesDialog extends Dialog implements ProfilesListAdapter.OnProfileSelectedListener, View.OnClickListener {

	private ListView mLvProfiles;

	private ArrayList<Profile> mProfiles;
	private Profile mSelectedProfile;

	private OnProfileSelectedListener mOnProfileSelectedListener;

	private ProfilesListAdapter mListAdapter;

	public ProfilesDialog(Context context, Profile selectedProfile, ArrayList<Profile> profiles, OnProfileSelectedListener onProfileSelectedListener) {
		super(context);
		mProfiles = profiles;
		mSelectedProfile = selectedProfile;
		mOnProfileSelectedListener = onProfileSelectedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_profiles);

		initializeView();
	}

	protected void initializeView() {
		mLvProfiles = (ListView) findViewById(R.id.lv_profiles);

		mListAdapter = new ProfilesListAdapter(getContext(), mProfiles, this);
		// The selection is set before setAdapter so that the first rows drawn already show the
		// current profile's radio button checked.
		mListAdapter.setSelectedBusinessProfile(mSelectedProfile);
		mLvProfiles.setAdapter(mListAdapter);
	}

	@Override
	public void onProfileSelected(Profile profile) {
		mSelectedProfile = profile;
		dismiss();

		if (mOnProfileSelectedListener != null) {
			mOnProfileSelectedListener.onProfileSelected(profile);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			dismiss();
			break;
		default:
			break;
		}

	}
}
