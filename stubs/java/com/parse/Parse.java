// Stand-in for the Parse SDK (its push service can't be reached here): nothing to set up.
package com.parse;

import android.content.Context;

public class Parse {

    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
