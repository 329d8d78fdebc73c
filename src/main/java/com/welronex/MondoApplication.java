/*
 * Starts the app process: it stores the Application for static access, applies the stored client's
 * language on releases below Android N, and hands third-party SDK setup to a background thread so
 * onCreate returns without waiting. The client for the language step comes from Realm first and
 * from shared preferences otherwise. SDK setup starts with the Google Tag Manager container and
 * ends with Adjust, whose activity callbacks are registered last. onTerminate detaches and closes
 * the server web socket and flushes Mixpanel.
 */
package com.welronex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.ContainerHolderSingleton;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.entities.Client;
import com.parse.Parse;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MondoApplication extends MultiDexApplication
{
    /**
     * Set in onCreate to the Application itself, so getContext returns null before that point and
     * the application-wide context afterwards.
     */
    private static Context mContext;

    public void onCreate()
    {
        super.onCreate();
        mContext = this;

        // Only below API 24 is DeviceWrapper.updateLanguage called at startup, and it runs before
        // any activity is created, using the client found by checkIfClientExists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            Client client = checkIfClientExists();
            DeviceWrapper.getInstance().updateLanguage(getApplicationContext(), getBaseContext(), client);
        }

        // SDK setup runs off the main thread, so code that touches these SDKs early may run before
        // they are initialized.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                initializeSDKs();
            }
        });
        thread.start();
    }

    public void onTerminate()
    {
        NetworkManager networkManager = NetworkManager.getInstance(this);
        networkManager.clearWebSocketListener();
        networkManager.closeWebSocket();

        // flush sends any Mixpanel events still queued in memory before the process ends.
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        mixpanel.flush();

        super.onTerminate();
    }

    /**
     * Returns the first client stored in Realm, converted to a Client before the Realm is closed;
     * when Realm holds none, it returns whatever object shared preferences keep instead.
     */
    private Client checkIfClientExists()
    {
        RealmWrapper realmWrapper = RealmWrapper.getInstance(this);
        ArrayList<ClientRealm> clientsRealm = realmWrapper.loadAllData(ClientRealm.class);
        ArrayList<Client> clients = realmWrapper.convertToClients(clientsRealm);
        realmWrapper.closeRealm();

        if (!clients.isEmpty())
        {
            return clients.get(0);
        }
        else
        {
            return SharedPreferencesWrapper.getInstance(this).getClientPrivateObject();
        }
    }

    public static Context getContext()
    {
        return mContext;
    }

    /**
     * Runs on the thread started in onCreate. The Adjust lifecycle callbacks are registered at the
     * very end, so activities resumed or paused before that moment are not reported to Adjust.
     */
    private void initializeSDKs()
    {
        getGoogleTagContainer();

        Fabric.with(this, new Crashlytics());

        FacebookSdk.sdkInitialize(getApplicationContext());

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, getString(R.string.flury_api_key));

        // Any RuntimeException from Parse.initialize is treated as an earlier initialization and
        // only logged, so the SDKs after it still get set up.
        try
        {
            Parse.initialize(this, getString(R.string.parse_application_id), getString(R.string.parse_client_id));
        }
        catch (RuntimeException e)
        {
            CustomLog.i("Parse SDK", "Parse SDK Already Initialized");
        }

        Branch.getAutoInstance(this);
        // The returned instance is discarded; the call only creates the Mixpanel instance for this
        // token ahead of later getInstance calls.
        MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));

        String appToken = getString(R.string.adjust_app_token);
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    public void getGoogleTagContainer()
    {
        TagManager tagManager = TagManager.getInstance(this);

        // Prefers a saved or downloaded container over the default bundled as a raw resource, and
        // the callback below waits at most 2 seconds for a result.
        PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(getString(R.string.google_tag_container_id), R.raw.google_tag_gtm_mjk5jg_v2);
        pending.setResultCallback(new ResultCallback<ContainerHolder>()
        {
            @Override
            public void onResult(ContainerHolder containerHolder)
            {
                // The holder is stored before the status check, so ContainerHolderSingleton holds
                // it even when loading failed.
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                Container container = containerHolder.getContainer();
                if (!containerHolder.getStatus().isSuccess())
                {
                    CustomLog.e("Google-Container", "failure loading container");
                    return;
                }
                else
                {
                    ContainerHolderSingleton.setContainerHolder(containerHolder);
                    // On success the container's callbacks are registered now, and the listener
                    // covers later container refreshes.
                    ContainerHolderSingleton.ContainerLoadedCallback.registerCallbacksForContainer(container);
                    containerHolder.setContainerAvailableListener(new ContainerHolderSingleton.ContainerLoadedCallback());
                }
            }
        }, 2, TimeUnit.SECONDS);
    }

    /**
     * Only resume and pause are forwarded to Adjust, which it uses for session tracking; the other
     * lifecycle methods do nothing.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity)
        {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }
}
