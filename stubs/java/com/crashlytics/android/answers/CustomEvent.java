// Stand-in for Crashlytics Answers' CustomEvent (analytics can't be sent here).
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }
}
