package com.welronex.utilties;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests run-time permissions. The telephone permission is asked for once until the
 * activity's onRequestPermissionsResult clears the pending flag with setPermissionRequested(false),
 * so repeated taps do not stack requests.
 */
public class RequestPermissionWrapper {
    /**
     * Request code of the telephone permission, answered in onRequestPermissionsResult.
     */
    private static final int TELEPHONE_PERMISSION_REQUEST_CODE = 18;

    private static RequestPermissionWrapper sRequestPermissionWrapper;
    private boolean mPermissionRequested;

    public static RequestPermissionWrapper getInstance() {
        if (sRequestPermissionWrapper == null)
            sRequestPermissionWrapper = new RequestPermissionWrapper();
        return sRequestPermissionWrapper;
    }

    public boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The explanation is toasted when the user has already refused the permission once.
     */
    public void requestPermission(Activity activity, String permission, String explanation, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
            TextUtility.toastStringForLong(activity, explanation);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Returns whether the phone state permission (for the device id) is granted, and requests it
     * with code 18 when it is not.
     */
    public boolean checkTelephonePermission(Activity activity) {
        if (checkPermission(activity, Manifest.permission.READ_PHONE_STATE))
            return true;
        if (!mPermissionRequested) {
            mPermissionRequested = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},
                    TELEPHONE_PERMISSION_REQUEST_CODE);
        }
        return false;
    }

    public void setPermissionRequested(boolean permissionRequested) {
        mPermissionRequested = permissionRequested;
    }
}
