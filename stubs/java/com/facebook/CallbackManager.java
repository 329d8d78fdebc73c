// Stand-in for the Facebook SDK's CallbackManager (Facebook can't be reached here): the stand-in
// LoginManager answers without an activity result, so there is nothing to pick out here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
