/*
 * Shows an edit form for a client's business profile (name, email and a grid of colour swatches),
 * filled from the first profile of the client stored in Realm when one exists. Pressing save
 * validates the fields, locks the button and shows a spinner, then builds a request from the form
 * and hands it to SaveBusinessProfileApiModel with this fragment as the completion listener.
 * onSuccess and onError undo that lock. On success the returned Client goes to the host's
 * OnProfileUpdatedListener, which is bound in onAttach and cleared in onDetach.
 */
package com.welronex.viewcontrollers.main.businessprofile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.welronex.R;
import com.welronex.modellayer.apis.SaveBusinessProfileApiModel;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.dialogs.OneButtonDialog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.Profile;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.SaveBusinessProfileRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessProfileFragment extends BaseFragment
        implements OnModelCompleteListener, ProfileColorAdapter.OnColorAdapterListener {
    /**
     * Used both as the GridLayoutManager span and as the decoration's column count; the two must
     * stay equal, because the decoration works out row and column edges from its own copy.
     */
    private final static int NUMBER_OF_COLS = 6;
    private final static int SPACE_HORIZONTAL = 0;
    /**
     * These are written straight into the decoration's item offsets, so they are pixels, not dp.
     */
    private final static int SPACE_VERTICAL = 10;
    //region Views.
    private ProgressBar mPbLoading;
    private EditText mEtProfileName;
    private EditText mEtProfileEmail;
    private Button mBtnSaveProfile;
    //endregion
    private ProfileColorAdapter mAdapter;
    //region Objects.
    private OnProfileUpdatedListener mOnProfileUpdatedListener;
    /**
     * When set, prepareObject copies its id into the request; when null, the request goes out with
     * no id.
     */
    private Profile mProfile; //in case of new profile, then it will be null.
    //endregion
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_profiles, container, false);
    }
    //region Initialize methods.
    @Override
    protected void initializeViews(View view) {
        // May be null when Realm holds no client; the form is then left empty and no colour is
        // preselected.
        Client client = getClient();
        mPbLoading = view.findViewById(R.id.pb_loading);
        mEtProfileName = view.findViewById(R.id.et_profile_name);
        mEtProfileEmail = view.findViewById(R.id.et_profile_email);
        mBtnSaveProfile = view.findViewById(R.id.btn_save_business_profile);
        // Clicks on the save button are handled by onClick below.
        mBtnSaveProfile.setOnClickListener(this);
        RecyclerView rvColorsGrid = view.findViewById(R.id.recycler_view_colors);
        rvColorsGrid.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), NUMBER_OF_COLS);
        rvColorsGrid.setLayoutManager(gridLayoutManager);
        // false means no space on the outer border, only between cells.
        rvColorsGrid.addItemDecoration(new GridSpaceItemDecoration(NUMBER_OF_COLS, SPACE_HORIZONTAL, SPACE_VERTICAL, false));
        ArrayList<String> colors = getBusinessProfileColors();
        // The adapter must exist before the stored profile is applied, because
        // setSelectedColorByHex is called on it a few lines down.
        mAdapter = new ProfileColorAdapter(getContext(), colors, this);
        rvColorsGrid.setAdapter(mAdapter);
        if(client != null) {
            mProfile = getBusinessProfiles(client);
            if(mProfile != null) {
                mEtProfileName.setText(mProfile.getName());
                mEtProfileEmail.setText(mProfile.getEmail());
                // This also fires onColorSelected, which this fragment leaves empty.
                mAdapter.setSelectedColorByHex(mProfile.getColor());
                // Runs on every view initialisation while the stored profile is unverified, so the
                // dialog reappears each time the screen is built.
                if(!mProfile.isEmailVerified()) displayNotVerifiedDialog();
            }
        }
    }

    private void displayNotVerifiedDialog() {
        String message = getString(R.string.verify_profile_email_message);
        OneButtonDialog notVerifiedDialog = new OneButtonDialog(getContext(),
                getString(R.string.verify_profile_email_title), message);
        notVerifiedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notVerifiedDialog.show();
    }

    private ArrayList<String> getBusinessProfileColors() {
        // Arrays.asList gives a fixed-size view, so it is copied into the ArrayList the adapter
        // constructor takes.
        List<String> colorsList = Arrays.asList(getResources().getStringArray(R.array.business_profile_colors));
        return new ArrayList<>(colorsList);
    }
    //endregion
    //region On click method.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_business_profile:
                // checkValidData toasts the first failing field itself; nothing is sent unless all
                // checks pass.
                if(checkValidData()) saveProfile();
                break;
        }
    }
    //endregion
    //region Implement methods for OnModelCompleteListener.
    @Override
    public void onSuccess(String baseProcessTag, Object... responseObjects) {
        // Both callbacks first undo saveProfile's spinner and disabled button, whatever the
        // outcome.
        mPbLoading.setVisibility(View.INVISIBLE);
        mBtnSaveProfile.setEnabled(true);
        switch (baseProcessTag) {
            case "save_business_profile":
                // For this tag, the first response object is expected to be the updated Client.
                Client client = (Client) responseObjects[0];
                toastStringForLong(R.string.updated_successfully);
                // The listener is null after onDetach, so the toast still shows but nobody is
                // told.
                if(mOnProfileUpdatedListener != null) mOnProfileUpdatedListener.OnProfileUpdated(client);
                break;
        }
    }

    @Override
    public void onError(String baseProcessTag, BaseError error, Object... primaryObjects) {
        mPbLoading.setVisibility(View.INVISIBLE);
        mBtnSaveProfile.setEnabled(true);
        // Errors are not split by tag; every failure just toasts its message and leaves the form
        // as typed.
        toastStringForLong(error.getMessage());
    }
    //endregion
    //region Adapter implementation methods.
    @Override
    public void onColorSelected(String colorHex) {
    }
    //endregion
    //region Get data from realm.
    private Client getClient() {
        // Uses the application context so the Realm wrapper does not hold on to the fragment's
        // activity.
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getContext().getApplicationContext());
        return realmWrapper.getClient();
    }
    private Profile getBusinessProfiles(Client client) {
        ArrayList<Profile> profiles = client.getProfiles();
        if(profiles == null || profiles.isEmpty()) { //in case of no profile.
            return null;
        } else { //the first profile is used as the business profile.
            return client.getProfiles().get(0);
        }
    }
    //endregion
    private void saveProfile() {
        // Disabling the button blocks a second save while one is in flight; only the callbacks
        // turn it back on.
        mBtnSaveProfile.setEnabled(false);
        mPbLoading.setVisibility(View.VISIBLE);
        // The model object is not kept; its result comes back only through this fragment's
        // onSuccess or onError.
        new SaveBusinessProfileApiModel(getContext(), prepareObject(), this);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The result may be null, which is why every use in onSuccess checks it first.
        mOnProfileUpdatedListener = castInterface(OnProfileUpdatedListener.class, context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnProfileUpdatedListener = null;
    }

    @Override
    protected String getFragmentSimpleName() {
        return BusinessProfileFragment.class.getSimpleName();
    }
    //region Check methods.
    private boolean checkValidData() {
        // Checks run in order and stop at the first failure, so an empty name together with a bad
        // email shows only the name message.
        boolean result = false;
        String name = getTextFromEditTextWithTrim(mEtProfileName);
        String email = getTextFromEditTextWithTrim(mEtProfileEmail);
        if(TextUtils.isEmpty(name)) { //if empty.
            toastStringForLong(R.string.name_empty);
        } else if(TextUtils.isEmpty(email)) { //if empty.
            toastStringForLong(R.string.email_empty);
        } else if(!checkIfEmailIsValid(email)) { //if email not valid.
            toastStringForLong(R.string.email_not_valid);
        } else if(mAdapter.getSelectedColor() == null) { //if no color selected.
            toastStringForLong(R.string.color_not_selected);
        } else {
            result = true;
        }
        return result;
    }
    private SaveBusinessProfileRequest prepareObject() {
        String name = getTextFromEditTextWithTrim(mEtProfileName);
        String email = getTextFromEditTextWithTrim(mEtProfileEmail);
        // Precondition: a colour is selected, which checkValidData has already confirmed. The '#'
        // is stripped, e.g. "#1A2B3C" is sent as "1A2B3C".
        String color = mAdapter.getSelectedColor().replace("#", "");
        SaveBusinessProfileRequest request = new SaveBusinessProfileRequest();
        if(!TextUtils.isEmpty(name)) request.setName(name);
        if(mProfile != null) request.setId(mProfile.getId());
        request.setEmail(email);
        request.setColor(color);
        request.setProfileType("B");
        return request;
    }
    private boolean checkIfEmailIsValid(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    //endregion
    //region OnProfileUpdatedListener interface.
    public interface OnProfileUpdatedListener {
        /**
         * Called after a successful save with the Client that came back in the response.
         */
        void OnProfileUpdated(Client client);
    }
    //endregion
}
