package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Version numbers from the server, as strings that parse as floats (e.g. "2.4"), or null.
 */
public class AppVersion implements Serializable {

    @SerializedName("minimum_version")
    private String minimumVersion;

    @SerializedName("current_version")
    private String currentVersion;

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }
}
