package com.welronex.utilties;

import android.content.Context;
import android.location.Location;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Zone;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class ComputationsUtility {

    /**
     * This context is used only to read string and plural resources. The application context of
     * the first caller is kept for the whole process.
     */
    private Context mContext;

    private static ComputationsUtility mComputationsUtility;

    /**
     * private constructor for the ComputationsUtility
     * @param context The current activity context
     */
    private ComputationsUtility(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Implements ComputationsUtility as singleton
     * @param context The current activity context
     * @return the computations instance
     */
    public static ComputationsUtility getInstance(Context context) {
        if (mComputationsUtility == null) {
            synchronized (ComputationsUtility.class) {
                if (mComputationsUtility == null) {
                    mComputationsUtility = new ComputationsUtility(context);
                }
            }
        }

        return mComputationsUtility;
    }

    /**
     * Get the time difference between two points on the map
     * @param zoneDetails The zone details that includes the speed to be used in calculation
     * @param distance The distance between the two locations
     * @param speed The speed calculated on the map
     * @return The time needed to cover the distance, in minutes
     */
    public float getTimeDifference(Zone zoneDetails, float distance, float speed){
        // When no speed is measured, the zone's average speed is used, or a fixed default if there
        // is no zone or its average is 0.
        if(speed == 0) {
            if(zoneDetails != null && zoneDetails.getAverageSpeed() != 0)
                speed = zoneDetails.getAverageSpeed();
            else speed = 11.11f;
        }

        // A correction factor of 0 means no correction. Otherwise the factor scales the distance.
        if(zoneDetails != null && zoneDetails.getDistanceCorrectionFactor() != 0)
            distance = zoneDetails.getDistanceCorrectionFactor() * distance;

        // Example: distance 6000 and speed 10 give 6000 / (10 * 60) = 10 minutes.
        return distance / (speed * 60);
    }
    /**
     * Converts the given distance in meter to appropriate string
     * @param distance The distance to be converted
     * @return String representing the distance
     */
    public String getDistanceString(float distance) {
        // -1 is the value getDistance returns when either location is missing.
        if (distance == -1) {
            return mContext.getString(R.string.not_available);
        } else if (distance >= 1000) {
            return String.format(Locale.ENGLISH,
                    mContext.getString(R.string.kilometer), (distance / 1000));
        } else {
            return String.format(Locale.ENGLISH,
                    mContext.getString(R.string.meter), (int) distance);
        }
    }

    /**
     * Converts the given time to appropriate string
     * @param time The time to be converted
     * @param isWithAbbreviation determines if the time has abbreviation
     * @return String representing the distance
     */
    public String getTimeString(float time, boolean isWithAbbreviation) {
        int pluralType;
        String timeString;
        // The plural form is chosen from the whole hours, while the formatted value keeps the
        // hours.minutes form. For example, 125 minutes gives 2.05 and selects the plural for 2.
        if (time >= 60) {
            time = convertMinutesToHours(time);
            pluralType = (isWithAbbreviation) ? R.plurals.hours_abbreviation : R.plurals.hours;
            timeString = mContext.getResources().getQuantityString(pluralType
                            , (int)time, time);
        } else {
            // Anything under one minute is shown as 1, so "0 minutes" is never produced. For
            // example, 0.4 becomes 1.
            time = ((int) time == 0) ? 1 : time;
            pluralType = (isWithAbbreviation) ? R.plurals.minutes_abbreviation
                    : R.plurals.minutes;
            timeString = mContext.getResources().getQuantityString(pluralType
                            ,(int) time, (int)time);
        }
        return timeString;
    }

    /**
     * Converts the given idle time to appropriate string
     * @param idleTime The idleTime to be converted
     * @param isWithAbbreviation determines if the idleTime has abbreviation
     * @return String representing the idleTime
     */
    public String getIdleTimeString(float idleTime, boolean isWithAbbreviation) {
        int pluralType;
        String timeString;

        if (idleTime >= 60) {
            idleTime = convertMinutesToHours(idleTime);
            pluralType = isWithAbbreviation ? R.plurals.idle_hours_abbreviation
                    :R.plurals.idle_hours;
             timeString = mContext.getResources().getQuantityString(pluralType
                            ,(int) idleTime, idleTime);
        } else {
            // As in getTimeString, an idle time under one minute is shown as 1.
            idleTime = ((int) idleTime == 0) ? 1 : idleTime;
            pluralType = isWithAbbreviation ? R.plurals.idle_minutes_abbreviation
                    : R.plurals.idle_minutes;
             timeString = mContext.getResources().getQuantityString(pluralType
                            ,(int)idleTime, (int)idleTime);
        }
        return timeString;
    }

    /**
     * Returns whole hours before the point and the leftover minutes after it, not a fraction of an
     * hour. For example, 125 minutes gives "2.05", parsed to 2.05.
     */
    private float convertMinutesToHours(float time){
        int hours = (int) (time / 60);
        long minutes = (long) (time % 60);

        // English UK formatting with exactly two integer digits pads the minutes to two digits, so
        // 5 becomes "05".
        NumberFormat numberFormat =
                DecimalFormat.getInstance(new Locale(Locale.ENGLISH.getLanguage(),
                        Locale.UK.getCountry()));

        numberFormat.setMaximumIntegerDigits(2);
        numberFormat.setMinimumIntegerDigits(2);
        // The padded minutes are written literally into the pattern, so only %1$d (the hours) is
        // substituted by String.format.
        String pattern = "%1$d.".concat(numberFormat.format(minutes));
        time = Float.parseFloat(String.format(Locale.ENGLISH,pattern,hours,minutes));
        return time;
    }
    /**
     * Compute the distance in meters between two locations
     *
     * @param startLocation The start location
     * @param endLocation   The end location
     * @return The distance between the two locations
     */
    public float getDistance(Location startLocation, Location endLocation) {
        // Returns -1 when either location is null. getDistanceString treats -1 as "not available".
        if (startLocation != null && endLocation != null) {
            return startLocation.distanceTo(endLocation);
        } else return -1;
    }

    public String getFareStringInThousand(float fare) {
        String convertedFareString;
        // Fares above 1000 are divided by 1000, so 2500 gives 2.5. A fare of exactly 1000 falls
        // through to String.valueOf, which gives "1000.0".
        if (fare > 1000) {
            convertedFareString = String.format(mContext.getString(R.string.thousand_value), (fare / 1000));
        } else convertedFareString = String.valueOf(fare);
        return convertedFareString;
    }

}
