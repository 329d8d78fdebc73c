package com.welronex.utilties;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welronex.R;
import com.welronex.viewcontrollers.entities.Client;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility for sending Analytics logs
 */
public class AnalyticsUtility {
    /**
     * The context is kept for the singleton's whole life. It backs the tracker, Tag Manager, the
     * Facebook logger and the Mixpanel push sender id.
     */
    private Context mContext;
    private static AnalyticsUtility mAnalyticsUtility;
    private Tracker mTracker;
    private MixpanelAPI mMixpanelAPI;

    /**
     * Private constructor for AnalyticsUtility
     *
     * @param context The application context
     */
    private AnalyticsUtility(Context context) {
        this.mContext = context;
        // The tracker is created here because sendStartOfScreen and sendGoogleAnalyticsEvent use
        // mTracker directly, with no null check.
        getDefaultTracker();
        mMixpanelAPI = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token));
    }

    /**
     * Implements AnalyticsUtility as singleton
     *
     * @param context The application context
     * @return the analytics instance
     */
    public static AnalyticsUtility getInstance(Context context) {
        // Only the context from the first call is kept. Contexts passed on later calls are
        // ignored.
        if (mAnalyticsUtility == null) {
            synchronized (AnalyticsUtility.class) {
                if (mAnalyticsUtility == null) {
                    mAnalyticsUtility = new AnalyticsUtility(context);
                }
            }
        }

        return mAnalyticsUtility;
    }

    /**
     * Gets the default tracker used for the Google Analytics
     *
     * @return the default tracker
     */
    public synchronized Tracker getDefaultTracker() {
        // The tracker is created once and then reused. The method is synchronized so that
        // concurrent callers share one tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            mTracker = analytics.newTracker(mContext.getString(R.string.google_tracking_id));
        }
        return mTracker;
    }

    /**
     * Sends an event indicating that the screen is open
     *
     * @param activity   the activity that calls this function
     * @param identifier An string to indicate the used screen
     */
    public void sendStartOfScreen(Activity activity, String identifier) {

        // Google Analytics
        mTracker.setScreenName(identifier);
        // The screen name is set on the tracker before sending, so this screen view hit carries
        // it. Later hits from the same tracker also carry it.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Facebook analytics
        AppEventsLogger.activateApp(activity);

        // Flurry Analytics
        FlurryAgent.onStartSession(activity);

        // MixPanel Analytics
        mMixpanelAPI.track(identifier);

        // GoogleTag Manager
        sendGoogleTagEvent("event - open screen", identifier);

        // Firebase analytics
        sendFirebaseEvent(activity, "event - open screen", identifier);

    }

    /**
     * Sends an event indicating that the screen is closed
     *
     * @param activity   the activity that calls this function
     * @param identifier An string to indicate the used screen
     */
    public void sendEndOfScreen(Activity activity, String identifier) {

        // These calls pair with activateApp and onStartSession in sendStartOfScreen, so call both
        // methods from matching lifecycle points. Mixpanel gets the same identifier on open and
        // close, so Mixpanel cannot tell the two apart by name.
        AppEventsLogger.deactivateApp(activity);
        FlurryAgent.onEndSession(activity);
        // MixPanel Analytics
        mMixpanelAPI.track(identifier);
        // GoogleTag Manager
        sendGoogleTagEvent("event - close screen", identifier);
    }

    /**
     * Sends an event via all the analtics tools we use
     *
     * @param category   A string to indicate the category
     * @param identifier An string to indicate the event
     * @param screen     A string to indicate the used screen
     */
    public void sendEvent(Context context, String category, String identifier, String screen) {

        // Fabric Answers
        sendAnswersAnalytics(identifier);

        // Google Analytics
        sendGoogleAnalyticsEvent(category, identifier);

        // Flurry Analytics
        sendFlurryEvent(identifier);

        // Branch Analytics
        Branch mBranch = Branch.getInstance();
        // The tools are called in sequence, so an exception from one tool stops every tool after
        // it. The context argument is used only by Firebase; the other tools use the stored
        // context.
        mBranch.userCompletedAction(identifier);

        // MixPanel Analytics
        mMixpanelAPI.track(identifier);

        // GoogleTag Manager
        sendGoogleTagEvent(identifier, screen);

        // Firebase analytics
        sendFirebaseEvent(context, identifier, screen);

        // Adjust Analytics
        sendAdjustEvent(identifier);

        // FaceBook Analytics
        sendFacebookEvent(identifier);
    }

    /**
     * Sends an event to Fabric answers analytics
     *
     * @param identifier The key of the event
     */
    public void sendAnswersAnalytics(String identifier) {
        // Switching on a String throws NullPointerException for a null identifier. Only these two
        // identifiers map to the built-in login and sign-up events; every other identifier becomes
        // a custom event.
        switch (identifier) {
            case "event - logged in" : {
                Answers.getInstance().logLogin(new LoginEvent().putMethod("Digits").putSuccess(true));
                break;
            }
            case "event - registered" : {
                Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Digits").putSuccess(true));
                break;
            }
            default :{
                Answers.getInstance().logCustom(new CustomEvent(identifier));
            }
        }
    }

    /**
     * Sends an event to Google analytics
     *
     * @param category The category of the event
     * @param action   The action of the event
     */
    private void sendGoogleAnalyticsEvent(String category, String action) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * Sends the log event to flurry analytics
     *
     * @param identifier The log event to be sent to flurry analytics
     */
    private void sendFlurryEvent(String identifier) {
        FlurryAgent.logEvent(identifier);
    }

    /**
     * Updates the Mixpanel analytics by the user data
     *
     * @param user The user to be used in updating
     */
    public void updateMixpanelPeople(Client user) {
        // The user id is used both to identify the person and as "distinct_id". Push handling is
        // registered again with the sender id on every call.
        MixpanelAPI.People people = mMixpanelAPI.getPeople();
        people.identify(String.valueOf(user.getId()));
        people.initPushHandling(mContext.getString(R.string.google_sender_id));
        Map<String, Object> properties = new HashMap<>();
        properties.put("distinct_id", String.valueOf(user.getId()));
        properties.put("$email", user.getEmail());
        properties.put("$gender", user.getGender());
        properties.put("$created", user.getDateCreated());
        properties.put("$first_name", user.getFirstName());
        properties.put("$last_name", user.getLastName());
        properties.put("phone", user.getPhoneNumber());
        properties.put("language", user.getLanguageCode());
        // The display name is the first and last name joined by a single space.
        properties.put("$name", user.getFirstName() + " " + user.getLastName());
        people.setMap(properties);
    }

    /**
     * Sends google tag manger event to google analytics
     *
     * @param identifier The identifier for the google tag manger event
     * @param screen     The screen for the google tag manger event
     */
    private void sendGoogleTagEvent(String identifier, String screen) {
        // The identifier becomes the data layer event name, and the screen goes under the key
        // "screen name".
        DataLayer dataLayer = TagManager.getInstance(mContext).getDataLayer();
        dataLayer.pushEvent(identifier, DataLayer.mapOf("screen name", screen));
    }

    /**
     * Sends firebase analytic event
     *
     * @param context    The context of the running activity
     * @param identifier The identifier for the firebase event
     * @param screen     The screen for the firebase event
     */
    private void sendFirebaseEvent(Context context, String identifier, String screen) {
        // The Firebase key "screenName" differs from the Tag Manager key "screen name". Changing
        // either key renames the parameter that tool receives.
        Bundle bundle = new Bundle();
        bundle.putString("screenName", screen);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(identifier, bundle);
    }

    /**
     * Send firebase current screen used for segmenting users by screen
     *
     * @param context  The context of the running activity
     * @param event    The event to be used in segmenting users by screen
     * @param location The screen to be used in segmenting users by screen
     */
    private void sendFirebasecurrentScreen(Activity context, String event, String location) {
        // The location is passed both as the screen name and as the screen class override.
        FirebaseAnalytics.getInstance(context).setCurrentScreen(context, location, location);
    }

    /**
     * Sends Adjust Analytics event
     *
     * @param identifier The key for the event mapped to adjust token
     */
    private void sendAdjustEvent(String identifier) {
        // Each identifier must match the caller's string exactly to get its own token. Any
        // identifier not listed shares the ADJUST_TOKEN_NOT_MAPPED token, so it is tracked but
        // cannot be told apart in Adjust. Add a case here for each new event.
        String adjustToken;
        switch (identifier) {
            case "event - logged in": {
                adjustToken = "ADJUST_TOKEN_LOGGED_IN";
                break;
            }
            case "event - logged out": {
                adjustToken = "ADJUST_TOKEN_LOGGED_OUT";
                break;
            }
            case "event - registered": {
                adjustToken = "ADJUST_TOKEN_REGISTERED";
                break;
            }
            case "event - resend phone validation": {
                adjustToken = "ADJUST_TOKEN_RESEND_PHONE";
                break;
            }
            case "event - code phone validated": {
                adjustToken = "ADJUST_TOKEN_PHONE_VALIDATED";
                break;
            }
            case "event - favorite driver pressed": {
                adjustToken = "ADJUST_TOKEN_FAVORITE_DRIVER_PRESSED";
                break;
            }
            case "event - favorite driver request": {
                adjustToken = "ADJUST_TOKEN_FAVORITE_DRIVER_REQUEST";
                break;
            }
            case "event - order intention": {
                adjustToken = "ADJUST_TOKEN_ORDER_INTENTION";
                break;
            }
            case "event - place order": {
                adjustToken = "ADJUST_TOKEN_PLACE_ORDER";
                break;
            }
            case "event - cancel order": {
                adjustToken = "ADJUST_TOKEN_CANCEL_ORDER";
                break;
            }
            case "event - cancel before driver offer": {
                adjustToken = "ADJUST_TOKEN_CANCEL_BEFORE_DRIVER_OFFER";
                break;
            }
            case "event - request finish order": {
                adjustToken = "ADJUST_TOKEN_REQUEST_FINISH_ORDER";
                break;
            }
            case "event - login via facebook": {
                adjustToken = "ADJUST_TOKEN_LOGIN_FACEBOOK";
                break;
            }
            case "event - register via facebook": {
                adjustToken = "ADJUST_TOKEN_REGISTER_FACEBOOK";
                break;
            }
            case "event - review driver": {
                adjustToken = "ADJUST_TOKEN_REVIEW_DRIVER";
                break;
            }
            default: {
                adjustToken = "ADJUST_TOKEN_NOT_MAPPED";
            }
        }
        // Exactly one Adjust event is sent per call, mapped or not.
        AdjustEvent mAdjust = new AdjustEvent(adjustToken);
        Adjust.trackEvent(mAdjust);
    }

    /**
     * Sends FaceBook analytics event
     *
     * @param identifier The key of the event
     */
    private void sendFacebookEvent(String identifier) {
        // A new logger is built on every call from the stored context.
        AppEventsLogger mLogger = AppEventsLogger.newLogger(mContext);
        mLogger.logEvent(identifier);
    }

}
