// Stand-in for the Facebook SDK's FacebookSdk (Facebook can't be reached here): nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
