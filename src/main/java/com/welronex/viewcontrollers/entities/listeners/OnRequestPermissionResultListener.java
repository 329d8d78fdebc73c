package com.welronex.viewcontrollers.entities.listeners;

/**
 * Follows the Android permission result shape: permissions and grantResults are parallel arrays
 * read at the same index.
 */
public interface OnRequestPermissionResultListener {

    /**
     * Occurs when a permission request has a result.
     *
     * @param requestCode This is the given code to ask for permission
     * @param permissions The requested permission
     * @param grantResults The permission result
     */
    void onPermissionsResult(int requestCode, String []permissions, int[] grantResults);
}
