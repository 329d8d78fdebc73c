/*
 * Keeps the app sounds up to date with a parameterless request that fetches the sound info. Its
 * last-update value is compared with the saved one: a match reports success at once, while a
 * mismatch or a missing saved sound starts a ringtone download. A later "data_persisted" callback
 * also reports success.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetAppSoundsApiService;
import com.welronex.serverservices.apis.RingtoneDownloadApiService;
import com.welronex.viewcontrollers.entities.AppSounds;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class GetAppSoundsApiModel extends BaseApiModel {

    private GetAppSoundsApiService mGetAppSoundsApiService;
    /**
     * Kept because the download service is created later, inside onSuccess, and needs a context.
     */
    private Context mContext;

    public GetAppSoundsApiModel(Context context, OnModelCompleteListener onModelCompleteListener) {
        super("get_app_sounds", onModelCompleteListener);
        mContext = context;
        mGetAppSoundsApiService = new GetAppSoundsApiService(context, this);
        mGetAppSoundsApiService.connect(null);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        if (operationTag.equals("data_retrieved")) {
            AppSounds retrievedAppSounds = (AppSounds) o;
            AppSounds savedAppSound = mGetAppSoundsApiService.getSavedAppSound();
            // Example: if the saved and fetched last-update values are equal, no download runs; if
            // nothing is saved or the values differ, the else branch starts the download.
            if(savedAppSound != null && savedAppSound.getSound().getLastUpdate().equals(retrievedAppSounds.getSound().getLastUpdate())){
                getOnModelCompleteListener().onSuccess(getOperationTag());
            }else {
                // The download service starts on construction and reports back to this model
                new RingtoneDownloadApiService(mContext, retrievedAppSounds, this);
            }
        } else if(operationTag.equals("data_persisted"))
            getOnModelCompleteListener().onSuccess(getOperationTag());
    }
}
