// Stand-in for Parse's ParsePush (Parse can't be reached here): subscribing succeeds at once.
package com.parse;

public class ParsePush {

    public static void subscribeInBackground(String channel, SaveCallback callback) {
        callback.done(null);
    }
}
