// Stand-in for thin-downloadmanager's DefaultRetryPolicy (com.thin.downloadmanager is not served
// here): a 5 s connect/read timeout and one retry after a timeout.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {

    private final int mTimeoutMs = 5000;
    private final int mMaxRetries = 1;
    private int mRetries;

    int getTimeoutMs() {
        return mTimeoutMs;
    }

    /** Counts one more attempt; false when none is left. */
    boolean retry() {
        return ++mRetries <= mMaxRetries;
    }
}
