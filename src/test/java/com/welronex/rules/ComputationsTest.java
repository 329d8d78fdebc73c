package com.welronex.rules;

import com.google.gson.Gson;
import com.welronex.Hosted;
import com.welronex.utilties.ComputationsUtility;
import com.welronex.viewcontrollers.entities.Zone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The distance, time and fare texts the trip screens show, and the travel-time estimate. */
public class ComputationsTest extends Hosted {

    private final ComputationsUtility mComputations = ComputationsUtility.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void distanceTimeAndFareTexts() {
        assertEquals("N/A", mComputations.getDistanceString(mComputations.getDistance(null, null)));
        assertEquals("999 m", mComputations.getDistanceString(999.9f));
        assertEquals("1.5 km", mComputations.getDistanceString(1500));
        // Under a minute still reads as one; from an hour on it is hours.minutes, not a fraction.
        assertEquals("1 minute", mComputations.getTimeString(0.4f, false));
        assertEquals("2.05 hrs", mComputations.getTimeString(125, true));
        assertEquals("1.00 idle hour", mComputations.getIdleTimeString(60, false));
        assertEquals("2.5K", mComputations.getFareStringInThousand(2500));
    }

    @Test
    public void travelTimeUsesTheZoneWhereNoSpeedIsMeasured() {
        // Zero in the zone means unknown: the default speed (11.11 m/s) and no distance correction.
        assertEquals(1f, mComputations.getTimeDifference(zone(0, 0), 666.6f, 0), 0.001f);
        assertEquals(30f, mComputations.getTimeDifference(zone(5, 1.5f), 6000, 0), 0.001f);
        assertEquals(15f, mComputations.getTimeDifference(zone(5, 1.5f), 6000, 10), 0.001f);
    }

    private static Zone zone(float averageSpeed, float correction) {
        return new Gson().fromJson("{\"average_speed\":" + averageSpeed + ",\"distance_correction_factor\":" + correction + "}", Zone.class);
    }
}
