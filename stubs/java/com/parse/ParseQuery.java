// Stand-in for Parse's ParseQuery (Parse can't be reached here): the only object the stand-in holds is
// the current installation, so a lookup answers with it, at once and successfully.
package com.parse;

public class ParseQuery<T extends ParseObject> {

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<>();
    }

    @SuppressWarnings("unchecked")
    public void getInBackground(String objectId, GetCallback<T> callback) {
        callback.done((T) ParseInstallation.getCurrentInstallation(), null);
    }
}
