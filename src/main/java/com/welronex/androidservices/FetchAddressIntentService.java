package com.welronex.androidservices;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.welronex.viewcontrollers.entities.MapAddress;

import java.io.IOException;
import java.util.List;

/**
 * Reverse-geocodes the "location" extra and answers the "receiver" extra (an
 * AddressResultReceiver): result code 0 with the "address" MapAddress, or 1 with an "error"
 * message. "no_address_found" is the key the receivers replace with their own text.
 */
public class FetchAddressIntentService extends IntentService {

    public FetchAddressIntentService() {
        super(FetchAddressIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        Location location = intent.getParcelableExtra("location");
        Bundle resultData = new Bundle();

        try {
            Geocoder geocoder = new Geocoder(this, getResources().getConfiguration().locale);
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            if (addresses == null || addresses.isEmpty()) {
                resultData.putString("error", "no_address_found");
                receiver.send(1, resultData);
                return;
            }

            Address address = addresses.get(0);
            // The address lines joined with ", ", e.g. "1 Main St, Springfield".
            StringBuilder addressText = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0)
                    addressText.append(", ");
                addressText.append(address.getAddressLine(i));
            }

            // The requested point is kept, not the geocoder's, so callers can compare it with
            // the point they asked for.
            MapAddress mapAddress = new MapAddress();
            mapAddress.setLatitude(location.getLatitude());
            mapAddress.setLongitude(location.getLongitude());
            mapAddress.setAddress(addressText.toString());
            mapAddress.setCountryCode(address.getCountryCode());
            mapAddress.setCountryName(address.getCountryName());
            mapAddress.setCityName(address.getLocality());

            resultData.putSerializable("address", mapAddress);
            receiver.send(0, resultData);
        } catch (IOException e) {
            resultData.putString("error", e.getMessage());
            receiver.send(1, resultData);
        }
    }
}
