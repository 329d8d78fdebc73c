// Stand-in for Parse's ParseObject (Parse can't be reached here): keeps its fields on this device;
// saving succeeds without sending them anywhere.
package com.parse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ParseObject {
    private final String mObjectId = UUID.randomUUID().toString();
    private final Map<String, Object> mValues = new HashMap<>();

    public String getObjectId() {
        return mObjectId;
    }

    public void put(String key, Object value) {
        mValues.put(key, value);
    }

    public void saveInBackground() {
    }
}
