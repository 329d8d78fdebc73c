/*
 * Edits the client's business profile. It loads the first stored client from Realm and prefills
 * name, email and color from that client's first business profile. Tapping save runs
 * checkValidData and then saveProfile, which disables the button, shows progress and sends
 * prepareObject's request through SaveBusinessProfileApiModel with this fragment as callback.
 * onSuccess and onError both re-enable the button and hide progress. On success, the returned
 * client is passed to the host activity, which was cast to OnProfileUpdatedListener in onAttach.
 */
package com.welronex.viewcontrollers.fragments;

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
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.adapters.GridSpaceItemDecoration;
import com.welronex.viewcontrollers.adapters.ProfileColorAdapter;
import com.welronex.viewcontrollers.dialogs.OneButtonDialog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.BusinessProfile;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.SaveBusinessProfileRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessProfileFragment extends BaseFragment implements OnModelCompleteListener, ProfileColorAdapter.OnColorAdapterListener {

    /**
     * The color grid has six columns. The spacing values go to GridSpaceItemDecoration as
     * horizontal 0 and vertical 10, with false as its last argument.
     */
    private static final int NUMBER_OF_COLS = 6;
    private static final int SPACE_HORIZONTAL = 0;
    private static final int SPACE_VERTICAL = 10;
    private ProgressBar mPbLoading;
    private EditText mEtProfileName;
    private EditText mEtProfileEmail;
    private Button mBtnSaveProfile;
    private ProfileColorAdapter mAdapter;
    private BusinessProfile mBusinessProfile;
    private OnProfileUpdatedListener mOnProfileUpdatedListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profiles, container, false);
    }

    @Override
    protected void initializeViews(View view) {

        // Returns null when Realm holds no client, in which case the form stays empty and
        // mBusinessProfile stays null.
        Client client = getClient();

        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        mEtProfileName = (EditText) view.findViewById(R.id.et_profile_name);
        mEtProfileEmail = (EditText) view.findViewById(R.id.et_profile_email);
        mBtnSaveProfile = (Button) view.findViewById(R.id.btn_save_business_profile);

        mBtnSaveProfile.setOnClickListener(this);

        RecyclerView recyclerViewColors = (RecyclerView) view.findViewById(R.id.recycler_view_colors);

        recyclerViewColors.setHasFixedSize(true);
        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(getContext(), NUMBER_OF_COLS);
        recyclerViewColors.setLayoutManager(recyclerLayoutManager);
        recyclerViewColors.addItemDecoration(new GridSpaceItemDecoration(NUMBER_OF_COLS, SPACE_HORIZONTAL, SPACE_VERTICAL, false));

        // The choices come from the business_profile_colors string array resource, copied into a
        // mutable list.
        ArrayList<String> colorsList = getBusinessProfileColors();
        mAdapter = new ProfileColorAdapter(getContext(), colorsList, this);

        recyclerViewColors.setAdapter(mAdapter);

        // The adapter must already exist at this point, because setSelectedColorByHex marks the
        // stored color in it.
        if (client != null) {

            mBusinessProfile = getBusinessProfiles(client);

            if (mBusinessProfile != null) {
                mEtProfileName.setText(mBusinessProfile.getName());
                mEtProfileEmail.setText(mBusinessProfile.getEmail());
                mAdapter.setSelectedColorByHex(mBusinessProfile.getColor());

                // An unverified email shows the notice each time the views are initialized, but
                // the form stays usable.
                if (!mBusinessProfile.isEmailVerified()) {
                    displayNotVerifiedDialog();
                }
            }
        }
    }

    private void displayNotVerifiedDialog() {
        String message = getString(R.string.verify_profile_email_message);
        OneButtonDialog alert = new OneButtonDialog(getContext(), getString(R.string.verify_profile_email_title), message);
        // The no-title feature has to be requested before show creates the dialog's content.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }

    private ArrayList<String> getBusinessProfileColors() {
        List<String> businessProfileColorsList = Arrays.asList(getResources().getStringArray(R.array.business_profile_colors));
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList for the
        // adapter.
        return new ArrayList<>(businessProfileColorsList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_business_profile:
                if (checkValidData()) {
                    saveProfile();
                }
                break;
            default:
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... obj) {
        mPbLoading.setVisibility(View.INVISIBLE);
        mBtnSaveProfile.setEnabled(true);
        // Only "save_business_profile" is handled, and its first extra is cast to Client. Any
        // other tag only resets the button and the progress bar.
        switch (operationTag){
            case "save_business_profile":
                Client client = (Client) obj[0];
                toastStringForLong(R.string.updated_successfully);
                if (mOnProfileUpdatedListener != null) {
                    // The listener is null after onDetach, so a reply that arrives after detaching
                    // only updates views and the toast. The toast is itself dropped while paused.
                    mOnProfileUpdatedListener.OnProfileUpdated(client);
                }
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... obj) {
        mPbLoading.setVisibility(View.INVISIBLE);
        mBtnSaveProfile.setEnabled(true);
        // Shown through the base helper, so the message is lost if the fragment is paused when the
        // error arrives.
        toastStringForLong(error.getMessage());
    }

    /**
     * The selection is kept inside the adapter and read back through getSelectedColor in
     * checkValidData and prepareObject, so nothing is stored here.
     */
    @Override
    public void onColorSelected(String hexColor) {

    }

    private Client getClient() {
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getContext().getApplicationContext());
        ClientRealm clientRealmOrig = realmWrapper.loadFirstOccurrence(ClientRealm.class);
        // The Realm object is wrapped in a Client built from it, and the fragment works on that
        // Client.
        return clientRealmOrig == null ? null : new Client(clientRealmOrig);
    }

    private BusinessProfile getBusinessProfiles(Client client) {
        ArrayList<BusinessProfile> businessProfiles = client.getBusinessProfiles();
        // Only the first profile is edited. A null or empty list gives null, and the save request
        // is then built without an id.
        return businessProfiles != null && !businessProfiles.isEmpty() ? client.getBusinessProfiles().get(0) : null;
    }

    private void saveProfile() {
        mBtnSaveProfile.setEnabled(false);
        mPbLoading.setVisibility(View.VISIBLE);
        // Creating the model starts the request, and its result comes back through onSuccess or
        // onError. The button stays disabled until one of them runs.
        new SaveBusinessProfileApiModel(getContext(), prepareObject(), this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnProfileUpdatedListener. Otherwise, the cast inserted
        // for this assignment throws ClassCastException during attach.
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

    /**
     * Fields are checked in a fixed order: name, email presence, email format, then color. Only
     * the first failure is toasted; for example, an empty name with a bad email shows only
     * name_empty.
     */
    private boolean checkValidData() {

        boolean isValid = false;
        if (TextUtils.isEmpty(getTextFromEditTextWithTrim(mEtProfileName))) {
            toastStringForLong(R.string.name_empty);
        } else {
            String email = getTextFromEditTextWithTrim(mEtProfileEmail);
            if (TextUtils.isEmpty(email)) {
                toastStringForLong(R.string.email_empty);
            } else {
                if (!checkIfEmailIsValid(email)) {
                    toastStringForLong(R.string.email_not_valid);
                } else {
                    if (mAdapter.getSelectedColor() == null) {
                        toastStringForLong(R.string.color_not_selected);
                    } else {
                        isValid = true;
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * This is only reached after checkValidData passes, so the selected color is non-null. The
     * leading "#" is stripped, so "#12AB34" becomes "12AB34".
     */
    private SaveBusinessProfileRequest prepareObject() {

        String name = getTextFromEditTextWithTrim(mEtProfileName);
        String email = getTextFromEditTextWithTrim(mEtProfileEmail);
        String selectedColor = mAdapter.getSelectedColor();
        selectedColor = selectedColor.replace("#", "");
        SaveBusinessProfileRequest businessProfileFromServer = new SaveBusinessProfileRequest();

        if (!TextUtils.isEmpty(name)) {
            businessProfileFromServer.setName(name);
        }
        if (mBusinessProfile != null) {
            // An id is set only when an existing profile was loaded; otherwise the request carries
            // no id.
            businessProfileFromServer.setId(mBusinessProfile.getId());
        }
        businessProfileFromServer.setEmail(email);
        businessProfileFromServer.setColor(selectedColor);
        businessProfileFromServer.setProfileType("B");

        return businessProfileFromServer;
    }

    private boolean checkIfEmailIsValid(String email) {

        String email_pattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(email_pattern);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    /**
     * Implemented by the host activity, which receives the Client returned by a successful save.
     */
    public interface OnProfileUpdatedListener {
        void OnProfileUpdated(Client client);
    }
}
