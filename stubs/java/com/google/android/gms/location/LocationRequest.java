// Stand-in for Play services' LocationRequest (not served here): holds the priority, intervals and
// smallest displacement asked for.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long mInterval;
    private long mFastestInterval;
    private float mSmallestDisplacement;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    /**
     * Negative values are kept in this stub, unlike Play services, whose setInterval throws
     * IllegalArgumentException for them.
     */
    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        mSmallestDisplacement = meters;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public float getSmallestDisplacement() {
        return mSmallestDisplacement;
    }
}
