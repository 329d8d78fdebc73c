/*
 * Sends a new emergency contact to the server as a JSON POST and can also store it in the local
 * Realm database. connect serializes the Contact, and server replies come back through the
 * inherited onResponse and error listener. saveContact persists the contact locally and reports
 * "data_persisted".
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.entities.Contact;
import com.welronex.viewcontrollers.entities.EmptyResponse;

public class AddEmergencyContactApiService extends BaseApiService {
    private final String TAG = AddEmergencyContactApiService.class.getSimpleName();

    public AddEmergencyContactApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.add_emergency_contact_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {
        // The request object must be a Contact; any other type throws ClassCastException.
        Contact contact = (Contact) requestObject;
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        // The reply body is parsed as EmptyResponse, so only success or failure matters; this
        // object serves as both listeners.
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(), mGson.toJson(contact), EmptyResponse.class, this, this, TAG);
    }

    public void saveContact(Contact contact) {
        RealmWrapper.getInstance(getContext().getApplicationContext()).addEmergencyContactToRealm(contact);
        // Reports with a null payload, because the key alone tells the listener that the save
        // finished.
        getOnApiServiceCompleteListener().onSuccess("data_persisted", null);
    }
}
