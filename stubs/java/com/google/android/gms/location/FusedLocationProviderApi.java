// Stand-in for Play services' FusedLocationProviderApi (not served here): hands out the device's location
// from android.location.LocationManager (a Robolectric test sets it with ShadowLocationManager): the newest
// last known fix of the enabled providers, and updates from the enabled gps/network providers forwarded to
// the app's LocationListener on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("MissingPermission")
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> mRegistered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * A listener asked again replaces its earlier request.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager locationManager = locationManager(client);
        android.location.LocationListener forwarder = listener::onLocationChanged;
        for (String provider : locationManager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, request.getInterval(),
                        request.getSmallestDisplacement(), forwarder, Looper.getMainLooper());
            }
        }
        mRegistered.put(listener, forwarder);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = mRegistered.remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
