package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a GET request, kept in the order they are added (the URL follows it).
 */
public class BaseParameters {

    private Map<String, String> mMap = new LinkedHashMap<>();

    protected void addParameter(String key, String value) {
        mMap.put(key, value);
    }

    public Map<String, String> getMap() {
        return mMap;
    }
}
