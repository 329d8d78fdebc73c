// Stand-in for Crashlytics (crash reports can't be sent here): does nothing.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }
}
