// Stand-in for Branch (attribution can't be sent here): does nothing.
package io.branch.referral;

import android.content.Context;

public class Branch {
    private static final Branch sInstance = new Branch();

    public static Branch getAutoInstance(Context context) {
        return sInstance;
    }

    public static Branch getInstance() {
        return sInstance;
    }

    public void setIdentity(String userId) {
    }

    public void userCompletedAction(String action) {
    }
}
