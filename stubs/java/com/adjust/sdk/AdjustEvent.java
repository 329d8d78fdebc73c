// Stand-in for Adjust's AdjustEvent (attribution can't be sent here).
package com.adjust.sdk;

public class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }
}
