/*
 * Fetches the app sound settings from the app_sounds_uri endpoint as an AppSounds object, and
 * reads back a copy held in SharedPreferences. No code in this class writes that copy.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.entities.AppSounds;

public class GetAppSoundsApiService extends BaseApiService {
    private final String TAG = GetAppSoundsApiService.class.getSimpleName();

    public GetAppSoundsApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.app_sounds_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {
        // requestObject is ignored, so callers may pass null.
        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // A null parameters object means the GET carries only the base headers.
        networkManager.sendDataUsingGetMethod(
                this,
                getBaseHeadersMap(),
                null,
                AppSounds.class,
                this,
                this,
                TAG
        );
    }

    /**
     * Reads only SharedPreferences and makes no network call, so its result can predate the latest
     * server reply.
     */
    public AppSounds getSavedAppSound() {
        SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(
                getContext().getApplicationContext()
        );

        return wrapper.getAppSounds();
    }

}
