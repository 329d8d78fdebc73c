// Stand-in for Play services' ConnectionResult (not served here): the error code and message of a failed
// connection.
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int mErrorCode;
    private final String mErrorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
