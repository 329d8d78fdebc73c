/*
 * Builds AppVersion values from JSON and checks both DeviceWrapper comparisons against the running
 * build. 1.0.1 is above it, 1.0.0 counts as equal, and 0.9.12 counts as lower.
 */
package com.welronex.rules;

import android.content.Context;

import com.google.gson.Gson;
import com.welronex.Hosted;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.viewcontrollers.entities.AppVersion;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The update check: this build (1.0) against the versions the server names, part by part. */
public class VersionCheckTest extends Hosted {

    @Test
    public void versionsCompareByTheirParts() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceWrapper device = DeviceWrapper.getInstance();
        assertFalse(device.isHigherOrEqualMinimumVersion(app, version("1.0.1")));
        assertTrue(device.isHigherOrEqualMinimumVersion(app, version("1.0.0")));
        assertTrue(device.isHigherOrEqualServerCurrentVersion(app, version("0.9.12")));
    }

    private static AppVersion version(String name) {
        // Both fields get the same text, so either comparison can be run on the result.
        return new Gson().fromJson("{\"minimum_version\":\"" + name + "\",\"current_version\":\"" + name + "\"}", AppVersion.class);
    }
}
