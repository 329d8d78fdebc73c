package com.welronex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.welronex.stubserver.StubServer;
import com.welronex.viewcontrollers.login.LoginActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.main.bookmyride.BookMyRideFragment;
import com.welronex.viewcontrollers.main.bookmyride.getride.GetRideFragment;
import com.welronex.viewcontrollers.registration.RegistrationActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stand-in server runs for each test class, and each test starts from a phone
 * whose app holds nothing (Robolectric makes a new Application per test, but the app's singletons are
 * static, so they are cleared here). The helpers do the host's part: they start the activities the app
 * asks for, hand results back, and let the main looper and the clock run while the server answers. Below them
 * stand the user's steps (sign up, log in, open a drawer item, get to PlaceOrder...) that several job tests share.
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

    /** The stand-in driver ends the ride a test leaves (see order), so its car is free for the next test. */
    @After
    public void letTheDriverGo() {
        StubServer.sHoldDriverIn = null;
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

    /** Creates, starts and resumes the activity the intent names. */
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

    /** Taps the view, then runs what the tap posted. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the text into the field. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text the view shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the last toast shown. */
    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // The user's steps through the app's own screens, shared by the job tests.

    /** Launches the app and waits for the splash's Login and Register buttons. */
    protected static Activity splash() {
        Activity splash = launch();
        waitFor("the Login and Register buttons", () -> splash.findViewById(R.id.btn_register).isShown());
        return splash;
    }

    /** Registers a new account in Kenya (first in the list) from a new start; returns the main screen. */
    protected static MainActivity signUp(String email) {
        return signUp(splash(), email, 0);
    }

    /** Registers an account in the country at that place of the list from the shown splash; returns the main screen. */
    protected static MainActivity signUp(Activity splash, String email, int country) {
        RegistrationActivity registration = submitRegistration(splash, email, country);
        returnResult(registration, splash);
        return next(splash, MainActivity.class);
    }

    /** Fills in Amina Otieno's form on the splash's Register screen and submits it; returns the screen. */
    protected static RegistrationActivity submitRegistration(Activity splash, String email, int country) {
        click(splash, R.id.btn_register);
        RegistrationActivity registration = next(splash, RegistrationActivity.class);
        shadowOf(registration).getNextStartedActivity(); // the account chooser, left without picking one
        pickCountry(registration, country);
        type(registration, R.id.et_first_name, "Amina");
        type(registration, R.id.et_last_name, "Otieno");
        type(registration, R.id.et_phone_number, "712345678");
        type(registration, R.id.et_email, email);
        type(registration, R.id.et_password, "secret12");
        click(registration, R.id.btn_submit);
        return registration;
    }

    /** Opens the screen's phone-code dialog once the countries have come, and picks the country at that place. */
    protected static void pickCountry(Activity screen, int position) {
        waitFor("the countries", () -> {
            screen.findViewById(R.id.rl_phone_code).performClick();
            Dialog shown = ShadowDialog.getLatestDialog(); // not one a screen before left open
            return shown != null && shown.isShowing() && shown.findViewById(R.id.lv_phone_codes) != null;
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_phone_codes);
        list.getAdapter().getView(position, null, list).findViewById(R.id.ll_phone_code).performClick();
    }

    /** An account the server holds, logged in through the splash and the Login screen; returns the main screen. */
    protected static MainActivity logIn(String email) {
        Activity splash = splash();
        click(splash, R.id.btn_login);
        LoginActivity login = next(splash, LoginActivity.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_submit);
        returnResult(login, splash);
        return next(splash, MainActivity.class);
    }

    /** Picks an item of the navigation drawer, as a tap on it does. */
    protected static void openDrawerItem(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user drags the map: its camera moves to the point and settles there. */
    protected static void pan(MainActivity main, LatLng to) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookMyRideFragment) {
                ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map))
                        .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(to, 16)));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the booking screen, picks the car type of that name once the types have come, then opens PlaceOrder. */
    protected static MainActivity getMeA(MainActivity main, String carType) {
        RecyclerView types = shown(main, GetRideFragment.class).getView().findViewById(R.id.rv_ride_types);
        waitFor("the car types", () -> {
            runStartedServices();
            return types.getChildCount() > 1; // the first is the favourite-driver entry
        });
        row(types, R.id.tv_car_type, carType).performClick();
        waitFor("Get me a ride enabled", () -> main.findViewById(R.id.btn_get_ride).isEnabled());
        openPlaceOrder(main);
        return main;
    }

    /** From the booking screen, the chosen car type's Get me a ride opens PlaceOrder. */
    protected static void openPlaceOrder(MainActivity main) {
        waitFor("the car types", () -> {
            View getRide = main.findViewById(R.id.btn_get_ride);
            // The first entry is the favourite-driver one, there before any car type arrives.
            return getRide != null && getRide.isShown() && getRide.isEnabled() && ((RecyclerView) main.findViewById(R.id.rv_ride_types)).getAdapter().getItemCount() > 1;
        });
        click(main, R.id.btn_get_ride);
        waitFor("PlaceOrder", () -> main.findViewById(R.id.btn_place_order) != null && main.findViewById(R.id.btn_place_order).isShown());
    }

    /** Places an Economy order, the stand-in driver holding in the given state; returns the ride screen shown then. */
    protected static <T extends Fragment> T order(MainActivity main, String holdIn, Class<T> screen) {
        StubServer.sHoldDriverIn = holdIn;
        getMeA(main, "Economy");
        click(main, R.id.btn_place_order);
        return shown(main, screen);
    }

    /** Waits until the screen (fragment, at any depth) of this class is the one resumed, and returns it. */
    protected static <T extends Fragment> T shown(FragmentActivity main, Class<T> screen) {
        Object[] found = new Object[1];
        waitFor(screen.getSimpleName(), () -> {
            Deque<Fragment> all = new ArrayDeque<>(main.getSupportFragmentManager().getFragments());
            while (!all.isEmpty()) {
                Fragment f = all.pop();
                if (f == null)
                    continue;
                if (screen.isInstance(f) && f.isResumed() && f.getView() != null)
                    return (found[0] = f) != null;
                all.addAll(f.getChildFragmentManager().getFragments());
            }
            return false;
        });
        return screen.cast(found[0]);
    }

    /** The pick-up text of the main toolbar (the booking screen's own location bar has the same id). */
    protected static TextView pickUp(Activity main) {
        return main.findViewById(R.id.tb_bookmyride).findViewById(R.id.tv_start_location);
    }

    /** Waits for the list's first row whose view textId shows the text, and gives it. */
    protected static View row(RecyclerView list, int textId, String text) {
        return row(list, textId, text, 0);
    }

    /** Waits for the list's rows whose view textId shows the text, and gives the one at that index among them. */
    protected static View row(RecyclerView list, int textId, String text, int index) {
        List<View> found = new ArrayList<>();
        waitFor(text + " in the list", () -> {
            found.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView shown = list.getChildAt(i).findViewById(textId);
                if (shown != null && text.equals(shown.getText().toString()))
                    found.add(list.getChildAt(i));
            }
            return found.size() > index;
        });
        return found.get(index);
    }

    /** The dialog shown last, once the main looper ran what was posted. */
    protected static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view of the dialog shown last. */
    protected static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Waits until a dialog of exactly this class shows, and returns the last one shown. */
    protected static <T extends Dialog> T shownDialog(Class<T> type) {
        List<T> found = new ArrayList<>();
        waitFor(type.getSimpleName(), () -> {
            found.clear();
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.getClass() == type && dialog.isShowing())
                    found.add(type.cast(dialog));
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    /** The host's part for started services: runs each IntentService the app started. */
    protected static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
                Robolectric.buildIntentService(type, intent).create().handleIntent();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The phone's part in playing the app's sounds: its media player knows the files, and its volumes are up. */
    protected static void phoneCanPlaySounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        for (int stream = AudioManager.STREAM_VOICE_CALL; stream <= AudioManager.STREAM_NOTIFICATION; stream++)
            audio.setStreamVolume(stream, 5, 0);
    }

    /** Registers an account on the server (as from another phone); returns its token. */
    protected static String registerOnServer(String email) {
        String client = post("client_register", null, "{\"first_name\":\"Amina\",\"last_name\":\"Otieno\",\"email\":\"" + email
                + "\",\"phone_number\":\"+254-712345678\",\"country_id\":1,\"password\":\"secret12\"}");
        return JsonParser.parseString(client).getAsJsonObject().get("token").getAsString();
    }

    /** A call to the server's API, as the app makes it; returns the answer. */
    protected static String post(String api, String token, String json) {
        try {
            HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/" + api).openConnection();
            if (token != null)
                call.setRequestProperty("x-auth-token", token);
            if (json != null) {
                call.setDoOutput(true);
                try (OutputStream out = call.getOutputStream()) {
                    out.write(json.getBytes(UTF_8));
                }
            }
            try (InputStream in = call.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Names the streets the NairobiGeocoder knows (a test class using it does so before each test). */
    protected static void streets(Address... known) {
        NairobiGeocoder.sStreets = List.of(known);
    }

    /** A street of Nairobi, Kenya: its address line and point. */
    protected static Address street(String line, double lat, double lng) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setLocality("Nairobi");
        address.setCountryName("Kenya");
        address.setCountryCode("KE");
        return address;
    }

    /** The phone's geocoder (the host's own knows no place): a point gets the nearest of the streets named, a name those containing it. */
    @Implements(Geocoder.class)
    public static class NairobiGeocoder {

        private static List<Address> sStreets = List.of();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address nearest = null;
            for (Address a : sStreets)
                if (nearest == null || Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng)
                        < Math.hypot(nearest.getLatitude() - lat, nearest.getLongitude() - lng))
                    nearest = a;
            return nearest == null ? List.of() : List.of(nearest);
        }

        @Implementation
        protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(getFromLocation(lat, lng, max));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address a : sStreets)
                if (a.getAddressLine(0).toLowerCase(Locale.ENGLISH).contains(name.toLowerCase(Locale.ENGLISH)))
                    found.add(a);
            listener.onGeocode(found);
        }
    }
}
