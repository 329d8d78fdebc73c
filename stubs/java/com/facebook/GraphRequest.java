// Stand-in for the Facebook SDK's GraphRequest (Facebook can't be reached here): the "me" request
// answers, on the main thread, with the local stand-in user of the token (id, names from Profile and
// an email made from the id, left out when the user declined the email permission).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {
    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        String id = mAccessToken.getUserId();
        Profile profile = Profile.getCurrentProfile();
        Map<String, Object> me = new LinkedHashMap<>();
        me.put("id", id);
        if (!mAccessToken.getDeclinedPermissions().contains("email"))
            me.put("email", "fb" + id + "@example.com");
        if (profile != null && id.equals(profile.getId())) {
            me.put("name", profile.getName());
            me.put("first_name", profile.getFirstName());
            me.put("last_name", profile.getLastName());
        }
        final JSONObject object = new JSONObject(me);
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(object, new GraphResponse()));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
