/*
 * Loads the client's favorite addresses from the server and, in a separate step, replaces the
 * locally stored favorites with a given list. connect sends a GET with no parameters and names
 * FavoriteAddresses as the reply type. saveFavoriteAddresses writes to the Realm database and then
 * calls the same listener that was passed to the base class.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;
import com.welronex.viewcontrollers.entities.FavoriteAddresses;

import java.util.ArrayList;
import java.util.Date;

public class GetFavoriteAddressesApiService extends BaseApiService {

    private final String TAG = GetFavoriteAddressesApiService.class.getSimpleName();

    public GetFavoriteAddressesApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_favorite_addresses_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), null, FavoriteAddresses.class,
                this, this, TAG);
    }

    /**
     * The stored favorites are deleted before the new list is written, so the old entries are
     * removed first. An empty list still clears them and still reports success, and a null list
     * throws NullPointerException in the loop.
     */
    public void saveFavoriteAddresses(ArrayList<DatabaseMapAddress> databaseMapAddressesList) {
        Context applicationContext = getContext().getApplicationContext();

        RealmWrapper realmWrapper = RealmWrapper.getInstance(applicationContext);

        /* Delete all current favorite addresses. */
        realmWrapper.deleteAllDatabaseMapAddressFromRealmOfMapAddressType("map_address_type_favorite");

        /* Save new favorite addresses. */
        for (DatabaseMapAddress databaseMapAddress : databaseMapAddressesList) {
            // This type string must match the one used in the delete above, or these entries would
            // not be removed by the next replacement. Each entry is also stamped with the current
            // time.
            databaseMapAddress.setMapAddressType("map_address_type_favorite");
            databaseMapAddress.setDate(new Date());
        }
        realmWrapper.addDatabaseMapAddressesListToRealm(databaseMapAddressesList);

        // The "data_persisted" key with a null payload reports that the local write finished, not
        // that a server reply arrived.
        getOnApiServiceCompleteListener().onSuccess("data_persisted", null);
    }
}
