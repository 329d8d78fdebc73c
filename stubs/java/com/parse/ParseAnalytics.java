// Stand-in for Parse's ParseAnalytics (analytics can't be sent here): does nothing.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {

    public static void trackAppOpenedInBackground(Intent intent) {
    }
}
