// Stand-in for Mixpanel's MixpanelAPI (analytics can't be sent here): does nothing.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import java.util.Map;

/**
 * Calls are dropped here; Mixpanel queues events and profile updates and sends them.
 */
public class MixpanelAPI {
    private static final MixpanelAPI sInstance = new MixpanelAPI();

    private final People mPeople = new People();

    public static MixpanelAPI getInstance(Context context, String token) {
        return sInstance;
    }

    public void flush() {
    }

    public void identify(String distinctId) {
    }

    public void track(String eventName) {
    }

    public People getPeople() {
        return mPeople;
    }

    public static class People {

        public void identify(String distinctId) {
        }

        public void initPushHandling(String senderId) {
        }

        public void setMap(Map<String, Object> properties) {
        }
    }
}
