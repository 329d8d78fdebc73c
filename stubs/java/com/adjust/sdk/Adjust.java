// Stand-in for Adjust (attribution can't be sent here): does nothing.
package com.adjust.sdk;

public class Adjust {

    public static void onCreate(AdjustConfig config) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
