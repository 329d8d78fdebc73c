package com.welronex.modellayer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.welronex.MondoApplication;
import com.welronex.R;
import com.welronex.androidservices.FetchAddressIntentService;
import com.welronex.serverservices.NetworkManager;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.RequestPermissionWrapper;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.entities.listeners.OnGPSConnectionFailedListener;
import com.welronex.viewcontrollers.entities.listeners.OnLocationUpdateListener;

/**
 * @Description It is Utility class which is used for get the current location of user.
 */

@SuppressWarnings("All")
public class GPSLocationManager extends Service implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static GPSLocationManager mGpsLocationManager;
    // Google Api client id
    private static final int GOOGLE_API_CLIENT_ID = 0;
    //Minimum time interval to update Location
    private static final long MIN_TIME_BW_UPDATES = 5000;
    //Minimum distance change to update Location(in meters)
    private static final long SMALLEST_DISPLACEMENT_INTERVAL = 5L;
    // The desired interval for location updates. Inexact. Updates may be more or less frequent.
    private static final long FASTEST_UPDATE_INTERVAL = 5000L;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    protected LocationManager mLocationManager;
    private final String TAG = "GPSLocationManager";
    private OnLocationUpdateListener mOnLocationUpdateListener;
    private OnGPSConnectionFailedListener mOnGPSConnectionFailedListener;

    private GPSLocationManager() {
        createLocationRequest();
    }

    /**
     * Gives the current instance of GPS Location Manager
     *
     * @return GPSLocationManager instance
     */
    public static GPSLocationManager getInstance(Activity activity) {
        if (mGpsLocationManager == null) {
            synchronized (GPSLocationManager.class) {
                if (mGpsLocationManager == null) {
                    mGpsLocationManager = new GPSLocationManager();
                }
            }
        }
        // Each call rebinds the listeners to the given activity when it implements them. Otherwise
        // the listeners from an earlier caller stay in place and keep receiving callbacks.
        if (activity instanceof OnLocationUpdateListener) {
            mGpsLocationManager.
                    setLocationUpdateListener((OnLocationUpdateListener) activity);
        }

        if (activity instanceof OnGPSConnectionFailedListener) {
            mGpsLocationManager.
                    setOnGPSConnectionFailedListener((OnGPSConnectionFailedListener) activity);
        }

        // On Android 6.0 and above, initialize runs only when both permissions are already
        // granted. If a request was just shown, nothing is set up, so getInstance must be called
        // again after the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // for android version 6.0 and above it will check and get the permissions
            boolean permissionGranted = mGpsLocationManager.checkAndRequestLocationPermissionsIfNeeded(activity);
            // If permissions are providing, then initialize the parameters
            if (permissionGranted) {
                mGpsLocationManager.initialize(activity);
            }
        } else {
            // initialize the parameters for below android 6.0 version
            mGpsLocationManager.initialize(activity);
        }

        return mGpsLocationManager;
    }

    /**
     * Checks the location permissions are granted/ denied? and it will request if permissions are denied.
     *
     * @param activity is the reference of current active activity
     * @return whether both location permissions are already granted
     */
    private boolean checkAndRequestLocationPermissionsIfNeeded(Activity activity) {
        // check the location permissions are granted or not
        RequestPermissionWrapper requestPermissionWrapper = RequestPermissionWrapper.getInstance();
        // Fine location is requested first, and coarse is checked or requested only once fine is
        // granted, so the two grants may take two rounds. Results come back with request code 11
        // or 12.
        if (!requestPermissionWrapper.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //Location permission is not granted, request permission
            requestPermissionWrapper.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION,
                    activity.getString(R.string.permission_explanation_location), 11);
        } else {
            if (requestPermissionWrapper.checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return true;
            } else {
                //Location permission is not granted, request permission
                requestPermissionWrapper.requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION,
                        activity.getString(R.string.permission_explanation_location), 12);
            }
        }
        // Returns false whenever a request was issued, even if the user later grants it.
        return false;
    }

    /**
     * Checks the location permissions are granted/ denied
     *
     * @param context is the reference of context
     * @return is location permissions are granted
     */
    public boolean checkLocationPermissions(Context context) {
        // check the location permissions are granted or not
        RequestPermissionWrapper requestPermissionWrapper = RequestPermissionWrapper.getInstance();
        return requestPermissionWrapper.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                requestPermissionWrapper.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Sets the LocationUpdateListener
     *
     * @param onLocationUpdateListener is the reference of OnLocationUpdateListener
     */
    public void setLocationUpdateListener(OnLocationUpdateListener onLocationUpdateListener) {
        mOnLocationUpdateListener = onLocationUpdateListener;
    }

    /**
     * Sets the OnGPSConnectionFailedListener
     *
     * @param onGPSConnectionFailedListener is the reference of OnGPSConnectionFailedListener
     */
    public void setOnGPSConnectionFailedListener(OnGPSConnectionFailedListener onGPSConnectionFailedListener) {
        mOnGPSConnectionFailedListener = onGPSConnectionFailedListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Initialize the parameters while first launch of the GPS Location Manager
     */
    public void initialize(Context context) {
        // The client, LocationManager and request are built only once. Later calls with another
        // context do nothing, and the settings alert only shows on this first build.
        if (mGoogleApiClient == null) {
            synchronized (GoogleApiClient.class) {
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .addApi(LocationServices.API)
                            .addApi(Places.GEO_DATA_API)
                            .addApi(Places.PLACE_DETECTION_API)
                            .build();

                    mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    createLocationRequest();

                    // Shown when neither the GPS nor the network provider is on. The context must
                    // be able to host a dialog.
                    if (!checkEnabled()) // GPS Alert
                        showSettingsAlert(context);
                }
            }
        }
    }

    /**
     * Creates the Location request.
     */
    private void createLocationRequest() {
        // Updates arrive at most every 5000 ms, and only after a move of at least 5 m. The
        // balanced priority trades accuracy for power.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(FASTEST_UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setSmallestDisplacement(SMALLEST_DISPLACEMENT_INTERVAL);
    }

    /**
     * Reset the Location request into balanced power accuracy and optimum distance detection
     */
    public void resetLocationRequest() {
        // The shared request is changed in place and registered again. If the client is not
        // connected yet, onConnected applies it later.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setSmallestDisplacement(SMALLEST_DISPLACEMENT_INTERVAL);
        startLocationUpdate();
    }

    /**
     * Update the location info to the location request instance
     *
     * @param locationRequestPriority is the method of fetching the location
     * @param smallesrDisplacement    is the distance at which we need to update the data
     */
    public void updateLocationRequest(int locationRequestPriority, int smallesrDisplacement) {
        // Same precondition as resetLocationRequest. smallesrDisplacement is in meters. The new
        // priority and distance replace the previous registration for this listener.
        mLocationRequest.setPriority(locationRequestPriority)
                .setSmallestDisplacement(smallesrDisplacement);
        startLocationUpdate();
    }

    /**
     * Starts the location update
     */
    private void startLocationUpdate() {
        // Does nothing until connected. onConnected calls this again, so settings changed earlier
        // are not lost.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi
                    .requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            CustomLog.d("", "Location update started ..............: ");
        }
    }

    /**
     * Function to check if the GPS or network provider is enabled
     *
     * @return boolean indicating if there is a provider
     */

    public boolean checkEnabled() {
        // Returns false before initialize, while mLocationManager is still null.
        return mLocationManager != null
                && (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Request for connect to the Google API client.
     */
    public void connect(Context context) {
        CustomLog.d(TAG, "Connect");
        // No-op before initialize has built the client.
        if (mGoogleApiClient != null) {
            // Check for permissions are provided?. If not, then do not connect or request updates
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(checkLocationPermissions(context))) {
                return;
            }
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Disconnect the Google API connection.
     */
    public void disconnect() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            CustomLog.d(TAG, "Disconnect");
            // Updates are removed while the client is still connected, since removal needs a
            // connected client.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Function to show Location settings on alert dialog
     * On pressing Settings button will launch Settings Options
     */
    public void showSettingsAlert(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Setting Dialog Title
        alertDialog.setTitle(R.string.gps_title);

        // Setting Dialog Message
        alertDialog.setMessage(R.string.gps_message);

        // On pressing Settings button
        alertDialog.setPositiveButton(R.string.action_settings,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * This will called when user location is changed
     *
     * @param location is the new location which is updated
     */
    @Override
    public void onLocationChanged(Location location) {
        CustomLog.d("Location Changed", "Firing onLocationChanged..............................................");
        // With no listener bound, the location is dropped.
        if (mOnLocationUpdateListener != null) {
            mOnLocationUpdateListener.onUpdate(location);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Pushes a position at once, either the last known fix or the saved point, before periodic
        // updates start. The application context is used because no activity is held here.
        Location location = getCurrentLocation(MondoApplication.getContext());
        if (location != null) {
            onLocationChanged(location);
        }
        startLocationUpdate();
    }

    @Override
    public void onConnectionSuspended(int i) {
        CustomLog.i("Connection Suspended", "Location connection suspended with code " + i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The listener is told before logging. Nothing here retries the connection.
        if (mOnGPSConnectionFailedListener != null) {
            mOnGPSConnectionFailedListener.onGPSConnectionFailed();
        }
        CustomLog.i("Connection Failed", "Location services connection failed with code "
                + connectionResult.getErrorCode());
    }

    /**
     * Fetches the last known location of the user from the fused location provider
     *
     * @return Location information about the user
     */
    @SuppressWarnings({"MissingPermission"})
    public Location getLastKnownLocation() {
        // Returns null before initialize, and may also be null while the client has no fix.
        if (mGoogleApiClient != null) {
            return (LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient));
        }
        return null;
    }

    /**
     * Finds the distance between 2 locations in meters.
     *
     * @param locA is the location a
     * @param locB is the location b
     * @return float value which represents distance in meters.
     */
    public float getDistance(Location locA, Location locB) {
        if (null == locA || null == locB) {
            // -1 marks a missing location. Real distances are never negative, so callers can test
            // for it.
            return -1;
        }
        return locA.distanceTo(locB);
    }

    /**
     * Starts the intent service for getting the address
     *
     * @param context           is the reference of context
     * @param requestedLocation is the location for which we need the address details
     */
    public void startIntentService(Context context, LatLng requestedLocation, ResultReceiver resultReceiver) {
        if (NetworkManager.isOnline()) {
            // The provider name is only a label. Just the latitude and longitude are used.
            Location location = new Location("provider");
            location.setLatitude(requestedLocation.latitude);
            location.setLongitude(requestedLocation.longitude);
            Intent intent = new Intent(context, FetchAddressIntentService.class);
            intent.putExtra("receiver", resultReceiver);
            intent.putExtra("location", location);
            context.startService(intent);
        } else {
            // When offline, an alert is shown, no service starts and resultReceiver gets no
            // result.
            NetworkManager.getInstance(context).showNetworkAlert(context);
        }
    }

    /**
     * Clears the singleton instance of GPSLocationManager
     */
    public void clearData() {
        // This only drops references. Call disconnect() first, since after this the client can no
        // longer be reached to stop updates.
        mGoogleApiClient = null;
        mGpsLocationManager = null;
    }

    /**
     * Returns the last known location, or the saved user location when it is not available
     */
    public Location getCurrentLocation(Context context) {
        Location gpsLocation = null;
        // Without both permissions the fused location is skipped and the saved point is used.
        if (checkLocationPermissions(context)) {
            gpsLocation = getLastKnownLocation();
            if (gpsLocation != null) {
                return gpsLocation;
            }
        }

        LatLng point = SharedPreferencesWrapper.getInstance(context.getApplicationContext()).
                getUserLatitudeAndLongitude();
        // Returns null when there is neither a last known fix nor a saved point.
        if (point != null) {
            gpsLocation = new Location("location");
            gpsLocation.setLatitude(point.latitude);
            gpsLocation.setLongitude(point.longitude);
        }
        return gpsLocation;
    }
}
