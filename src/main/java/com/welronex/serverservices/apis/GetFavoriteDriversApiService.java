/*
 * Requests the client's favorite drivers from the server. connect does not read its argument, so
 * callers may pass null. It sends a GET with only the base headers and no parameters through the
 * shared NetworkManager and names FavoriteDrivers as the reply type, while the listener goes to
 * the base class.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.FavoriteDrivers;

public class GetFavoriteDriversApiService extends BaseApiService {

    private final String TAG = GetFavoriteDriversApiService.class.getSimpleName();

    public GetFavoriteDriversApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_favorite_drivers_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), null, FavoriteDrivers.class,
                this, this, TAG);
    }
}
