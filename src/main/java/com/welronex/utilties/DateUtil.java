/*
 * Formats a server timestamp string for display in the device's time zone, and falls back to the
 * current time when the input is blank or can't be parsed.
 */
package com.welronex.utilties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil
{
    public static String getDateAccordingToCurrentTimeZone(String dateUtc)
    {
        SimpleDateFormat simpleDateFormatt = new SimpleDateFormat("dd MMM yyyy hh:mma");
        if(dateUtc == null || dateUtc.trim().equals(""))
            return simpleDateFormatt.format(new Date()).toUpperCase();
        // The Z pattern reads this appended zone, so the text is taken as UTC whatever zone is set
        // below.
        dateUtc = dateUtc.concat(" UTC");

        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();//get your local time zone.

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss Z");//set the format to be used
        simpleDateFormat.setTimeZone(tz);

        java.util.Date date;
        try
        {
            date = simpleDateFormat.parse(dateUtc);//you will get the date obj from your data string
            // Formatting in the default zone yields local time, and uppercasing applies to the
            // month and AM/PM text.
            return simpleDateFormatt.format(date).toUpperCase();
        }
        catch(ParseException ex)
        {
            ex.printStackTrace();
        }

        return simpleDateFormatt.format(new Date()).toUpperCase();
    }
}
