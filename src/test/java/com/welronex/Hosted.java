package com.welronex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welronex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stand-in server runs for each test class, and each test starts from a phone
 * whose app holds nothing (Robolectric makes a new Application per test, but the app's singletons are
 * static, so they are cleared here). The helpers do the host's part: they start the activities the app
 * asks for, hand results back, and let the main looper and the clock run while the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {

    private static final String[] SINGLETON_HOLDERS = {
            "com.welronex.serverservices.NetworkManager",
            "com.welronex.serverservices.entities.realm.RealmWrapper",
            "com.welronex.serverservices.websocket.AutobahnWebSocketConnection",
            "com.welronex.serverservices.websocket.BaseWebSocketConnection",
            "com.welronex.utilties.RingtoneWrapper",
            "com.welronex.utilties.ContainerHolderSingleton",
            "com.welronex.utilties.ComputationsUtility",
            "com.welronex.utilties.SharedPreferencesWrapper",
            "com.welronex.utilties.DeviceWrapper",
            "com.welronex.utilties.AnalyticsUtility",
            "com.welronex.utilties.RequestPermissionWrapper",
            "com.welronex.modellayer.GPSLocationManager",
            "com.welronex.viewcontrollers.codevalidation.CodeValidationActivity",
            "com.facebook.Profile",
            "com.facebook.AccessToken",
            "com.facebook.login.LoginManager",
            "com.google.android.gms.auth.api.signin.GoogleSignInApi",
    };

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        StubServer.sDriverStepDelayMs = 200;
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearApp() {
        // The user allowed what the app asks for, and the phone knows where it is.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-1.2864);
        here.setLongitude(36.8172);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        try {
            clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clear() throws ReflectiveOperationException {
        Field socket = Class.forName("com.welronex.serverservices.websocket.AutobahnWebSocketConnection")
                .getDeclaredField("mAutobahnWebSocket");
        socket.setAccessible(true);
        if (socket.get(null) != null) {
            ((com.welronex.serverservices.websocket.BaseWebSocketConnection) socket.get(null)).closeWebSocket();
        }
        for (String name : SINGLETON_HOLDERS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    field.set(null, type == boolean.class ? false : type.isPrimitive() ? 0 : null);
                }
            }
        }
        Field stores = Class.forName("io.realm.Realm").getDeclaredField("STORES");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
    }

    /** Lets the main looper and the clock run until the condition holds (the server answers on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity the manifest declares, as the phone's launcher does. */
    protected static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until an activity of the expected class is started, then starts it as Android would. Other
     * intents started meanwhile (the system's choosers, the browser) are the phone's business and are passed over.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> {
            for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return expected.cast(start(started[0]));
    }

    /** Hands a finished activity's result back to the activity that asked for it. */
    protected static void returnResult(Activity finished, Activity caller) {
        waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
