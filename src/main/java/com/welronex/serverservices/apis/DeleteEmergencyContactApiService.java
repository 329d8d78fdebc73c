/*
 * Posts a Contact as JSON to the delete_emergency_contact_uri endpoint and expects an
 * EmptyResponse. The local Realm copy is removed separately through removeContact, which reports
 * "data_removed" to the listener.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.entities.Contact;
import com.welronex.viewcontrollers.entities.EmptyResponse;

public class DeleteEmergencyContactApiService extends BaseApiService {

    private final String TAG = DeleteEmergencyContactApiService.class.getSimpleName();

    public DeleteEmergencyContactApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {

        super(context, context.getString(R.string.delete_emergency_contact_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // The whole Contact is serialized as the body, so every field Gson can serialize is sent,
        // not only an identifier.
        Contact contact = (Contact) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        networkManager.sendDataUsingPostMethod(this,
                getBaseHeadersMap(),
                mGson.toJson(contact),
                EmptyResponse.class,
                this,
                this,
                TAG);
    }

    /**
     * Sends nothing to the server and does not depend on connect, so calling it alone changes only
     * the local store. It reports "data_removed" with a null payload once the Realm delete call
     * returns.
     */
    public void removeContact(Contact contact) {
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getContext().getApplicationContext());
        realmWrapper.deleteContactFromRealm(contact);
        getOnApiServiceCompleteListener().onSuccess("data_removed", null);
    }
}
