// Stand-in for Play services' Tag Manager DataLayer (not served here): takes events without effect, as no
// tags can run here.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public final class DataLayer {
    DataLayer() {
    }

    /**
     * Builds a map from alternating keys and values.
     */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
    }
}
