/*
 * Lets the user switch the app language between two tags through a radio group and saves the
 * choice to the account before applying it. initializeViews checks the button that matches the
 * current application locale and only then attaches the change listener. A check change builds an
 * update request and starts the account update with this fragment as callback. onSuccess applies
 * the language on the device and hands off to the restart listener. onError puts the earlier
 * button back without sending a new request.
 */
package com.welronex.viewcontrollers.main.language;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welronex.R;
import com.welronex.modellayer.apis.UpdateClientAccountApiModel;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.dialogs.RestartApplicationDialog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnRestartApplicationPressedListener;
import com.welronex.viewcontrollers.entities.requests.apis.UpdateClientProfileRequest;

public class LanguageFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, OnModelCompleteListener
{
    private final String ARABIC_TAG = "ar-eg";
    private final String ENGLISH_TAG = "en-us";
    private RadioGroup mRgLanguages;
    /**
     * The button checked in initializeViews; it is never reassigned here, so onError always
     * returns to the language the screen opened with.
     */
    private RadioButton mRbLastSelected;
    private DeviceWrapper mDeviceWrapper;
    private String mSelectedLanguage;
    /**
     * Must be set through the setter before an update succeeds, because onSuccess calls it without
     * a null check.
     */
    private OnRestartApplicationPressedListener mOnRestartApplicationPressedListener;
    private ProgressBar mPbLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_language, container, false);
    }

    @Override
    protected void initializeViews(View view)
    {
        mRgLanguages = (RadioGroup) view.findViewById(R.id.rg_languages);
        RadioButton rbtnArabic = (RadioButton) view.findViewById(R.id.rbtn_arabic);
        RadioButton rbtnEnglish = (RadioButton) view.findViewById(R.id.rbtn_english);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);

        mDeviceWrapper = DeviceWrapper.getInstance();
        String localeLanguageCode = mDeviceWrapper.getApplicationLocaleString(getContext().getApplicationContext());
        // Tests whether the lower-cased tag contains the locale code, so a code of "ar" or "ar-eg"
        // selects Arabic and any other code falls back to English.
        if (ARABIC_TAG.toLowerCase().contains(localeLanguageCode))
        {
            rbtnArabic.setSelected(true);
            rbtnArabic.setChecked(true);
            mRbLastSelected = rbtnArabic;
        }
        else
        {
            rbtnEnglish.setSelected(true);
            rbtnEnglish.setChecked(true);
            mRbLastSelected = rbtnEnglish;
        }

        // Attached after the initial check so that setting the starting button does not fire
        // onCheckedChanged and send an update request.
        mRgLanguages.setOnCheckedChangeListener(this);
    }

    @Override
    public void onSuccess(String operationTag, Object... objects)
    {
        mPbLoading.setVisibility(View.GONE);
        // The device language changes only after the server accepts it, and only while the
        // fragment is still active.
        if (operationTag.equals("update_client_account") && mIsFragmentActive)
        {
            mDeviceWrapper.updateLanguage(getContext().getApplicationContext(), getActivity().getBaseContext(), mSelectedLanguage);
            mOnRestartApplicationPressedListener.onRestartApplicationPressed();
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects)
    {
        mPbLoading.setVisibility(View.GONE);
        if (operationTag.equals("update_client_account"))
        {
            // The listener is removed while the old button is re-checked; otherwise the revert
            // would fire onCheckedChanged and send another update.
            mRgLanguages.setOnCheckedChangeListener(null);
            mRbLastSelected.setChecked(true);
            mRbLastSelected.setSelected(true);
            mRgLanguages.setOnCheckedChangeListener(this);
        }
        toastStringForLong(error.getMessage());
    }

    @Override
    public void onClick(View view)
    {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        if (radioGroup == mRgLanguages)
        {
            // Reset first so that an id matching neither button leaves it null and leads to the
            // toast rather than a request.
            mSelectedLanguage = null;
            if (checkedId == R.id.rbtn_arabic)
            {
                mSelectedLanguage = ARABIC_TAG;
            }
            else if (checkedId == R.id.rbtn_english)
            {
                mSelectedLanguage = ENGLISH_TAG;
            }
            if (mSelectedLanguage != null)
            {
                new UpdateClientAccountApiModel(getContext(), prepareObject(mSelectedLanguage), this);
            }
            else
            {
                toastStringForLong(R.string.no_language_selected);
            }
        }
    }

    /**
     * Besides building the request, shows the progress bar; onSuccess and onError hide it again.
     */
    private UpdateClientProfileRequest prepareObject(String language)
    {
        mPbLoading.setVisibility(View.VISIBLE);
        UpdateClientProfileRequest request = new UpdateClientProfileRequest();
        request.setLanguageCode(language);
        return request;
    }

    private void showDialogRestartApplication()
    {
        RestartApplicationDialog dialog = new RestartApplicationDialog(getContext(), mOnRestartApplicationPressedListener);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void setOnRestartApplicationPressedListener(OnRestartApplicationPressedListener onRestartApplicationPressedListener)
    {
        this.mOnRestartApplicationPressedListener = onRestartApplicationPressedListener;
    }

    @Override
    protected String getFragmentSimpleName()
    {
        return LanguageFragment.class.getSimpleName();
    }
}
