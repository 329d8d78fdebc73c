// Stand-in for Crashlytics Answers (analytics can't be sent here): does nothing.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers sInstance = new Answers();

    public static Answers getInstance() {
        return sInstance;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logLogin(LoginEvent event) {
    }

    public void logSignUp(SignUpEvent event) {
    }
}
