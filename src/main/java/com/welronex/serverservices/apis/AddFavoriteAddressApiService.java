/*
 * Adds a favorite address on the server and then keeps the server's copy locally. connect posts
 * the MapAddress as JSON and expects a DatabaseMapAddress back, which the inherited onResponse
 * passes to the listener. saveFavoriteAddress marks that object as a favorite, stamps it and
 * writes it to Realm.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;
import com.welronex.viewcontrollers.entities.MapAddress;

import java.util.Date;

public class AddFavoriteAddressApiService extends BaseApiService {
    private final String TAG = AddFavoriteAddressApiService.class.getSimpleName();

    public AddFavoriteAddressApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.favorite_address_add_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {
        MapAddress mapAddress = (MapAddress) requestObject;
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        // The reply is parsed as DatabaseMapAddress, the type that saveFavoriteAddress expects.
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(), mGson.toJson(mapAddress), DatabaseMapAddress.class, this, this, TAG);
    }

    public void saveFavoriteAddress(DatabaseMapAddress databaseMapAddress) {
        // The type string and the current timestamp are set before storing, so the saved row is
        // tagged as a favorite and records when it was added.
        databaseMapAddress.setMapAddressType("map_address_type_favorite");
        databaseMapAddress.setDate(new Date());
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getContext().getApplicationContext());
        realmWrapper.addDatabaseMapAddressToRealm(databaseMapAddress);
        // Signals completion with a null payload after the Realm write returns.
        getOnApiServiceCompleteListener().onSuccess("data_persisted", null);
    }
}
