package com.welronex.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;
import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.controllers.MapController;
import com.welronex.stubserver.StubServer;
import com.welronex.viewcontrollers.cancelresones.CancelReasonActivity;
import com.welronex.viewcontrollers.login.LoginActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.main.bookmyride.BookMyRideFragment;
import com.welronex.viewcontrollers.main.bookmyride.acceptedorder.AcceptedOrderTaxiFragment;
import com.welronex.viewcontrollers.main.bookmyride.getride.GetRideFragment;
import com.welronex.viewcontrollers.main.bookmyride.pickup.PickedUpFragment;
import com.welronex.viewcontrollers.main.bookmyride.sendingorder.BaseSendingOrderFragment;
import com.welronex.viewcontrollers.search.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16: during a ride: cancel with a reason, call and chat, change the destination, finish, favourite, emergency. */
public class RideActionsTest extends Hosted {

    /** The stand-in driver ends the ride a test leaves, so its car is free for the next test. */
    @After
    public void letTheDriverGo() {
        StubServer.sHoldDriverIn = null;
    }

    @Test
    public void cancelsWhileSendingAndWithAReasonOnceAccepted() {
        register("cancel@example.com");
        MainActivity main = logIn("cancel@example.com");
        Fragment sending = order(main, "searching", BaseSendingOrderFragment.class);
        waitFor("the order id", () -> sending.getView().findViewById(R.id.btn_cancel).isEnabled());
        sending.getView().findViewById(R.id.btn_cancel).performLongClick();
        shown(main, GetRideFragment.class);

        Fragment accepted = order(main, "driving_to_client", AcceptedOrderTaxiFragment.class);
        waitFor("the driver", () -> accepted.getView().findViewById(R.id.btn_cancel).performLongClick());
        CancelReasonActivity reasons = next(main, CancelReasonActivity.class);
        click(reasons, R.id.btn_cancel_order);
        assertEquals(reasons.getString(R.string.specify_reason), lastToast());
        ListView list = reasons.findViewById(R.id.lv_cancel_reasons);
        waitFor("the reasons", () -> list.getAdapter().getCount() > 1);
        list.getAdapter().getView(1, null, list).findViewById(R.id.rbtn_reason).performClick();
        click(reasons, R.id.btn_cancel_order);
        returnResult(reasons, main);
        shown(main, GetRideFragment.class);
    }

    @Test
    public void callsAndChatsWithTheDriver() {
        register("chat@example.com");
        MainActivity main = logIn("chat@example.com");
        Fragment accepted = order(main, "driving_to_client", AcceptedOrderTaxiFragment.class);
        waitFor("the driver", () -> accepted.getView().findViewById(R.id.ll_call).performClick());
        assertEquals("tel:+254-700000501", shadowOf(main).getNextStartedActivity().getDataString());

        accepted.getView().findViewById(R.id.ll_chat).performClick();
        Dialog chat = dialog();
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(main.getString(R.string.message_empty), lastToast());
        ((TextView) chat.findViewById(R.id.et_dialog_message)).setText("I am at the gate");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("the driver's answer", () -> dialog() != chat);
        assertEquals("John: OK, I got your message \"I am at the gate\"", dialogText(R.id.tv_dialog_message));

        server.sendEvent(27, "message", "CALL_ME_REQUEST");
        waitFor("the call request", () -> dialog().findViewById(R.id.btn_call) != null);
        dialog().findViewById(R.id.btn_call).performClick();
        assertEquals("tel:+254-700000501", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void changesTheDestination() {
        String token = register("destination@example.com");
        post("favorite_address_add", token, "{\"address\":\"Westlands, Nairobi\",\"latitude\":-1.2676,\"longitude\":36.8108}");
        MainActivity main = logIn("destination@example.com");
        order(main, "driving_to_client", AcceptedOrderTaxiFragment.class);
        click(main, R.id.tv_destination_location);
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView places = search.findViewById(R.id.rv_search_results);
        waitFor("the saved places", () -> row(places, "Westlands") != null);
        row(places, "Westlands").findViewById(R.id.rl_search).performClick();
        returnResult(search, main);
        waitFor("the new destination marker", () -> destinationMarker(main) != null);
        assertEquals(-1.2676, destinationMarker(main).getPosition().latitude, 1e-6);
    }

    @Test
    public void favouritesTheDriverSendsEmergencyAndFinishes() {
        String token = register("picked@example.com");
        post("add_emergency_contact", token, "{\"first_name\":\"Baraka\",\"last_name\":\"Otieno\",\"phone\":\"+254-711111111\"}");
        MainActivity main = logIn("picked@example.com");
        Fragment picked = order(main, "picked", PickedUpFragment.class);
        waitFor("the driver", () -> picked.getView().findViewById(R.id.ll_favorite).performClick());
        waitFor("the favourite stored", () -> post("get_favorite_drivers", token, null).contains("\"id\":501"));
        waitFor("the heart back", () -> picked.getView().findViewById(R.id.ll_favorite).performClick());
        waitFor("the favourite removed", () -> !post("get_favorite_drivers", token, null).contains("\"id\":501"));

        picked.getView().findViewById(R.id.ll_emergency).performClick();
        dialog().findViewById(R.id.btn_send).performClick();
        waitFor("the emergency look", () -> main.getString(R.string.emergency_sent).equals(textIn(picked.getView(), R.id.tv_message)));

        picked.getView().findViewById(R.id.btn_cancel).performClick();
        shown(main, GetRideFragment.class);
    }

    // Helpers for the ride tests, shared with RatingAndEventsTest.

    /** The row of a list that shows this text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty())
                return list.getChildAt(i);
        }
        return null;
    }

    /** The dialog shown last, once the main looper ran what was posted. */
    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static String textIn(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The destination marker on the map (the map is a stand-in that keeps its markers). */
    static Marker destinationMarker(MainActivity main) {
        try {
            Field controller = BookMyRideFragment.class.getDeclaredField("mMapController");
            controller.setAccessible(true);
            Field marker = MapController.class.getDeclaredField("mClientDestinationMarker");
            marker.setAccessible(true);
            return (Marker) marker.get(controller.get(shown(main, BookMyRideFragment.class)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Places an order from the GetRide screen, the stand-in driver holding in the given state; returns the screen shown then. */
    static <T extends Fragment> T order(MainActivity main, String holdIn, Class<T> screen) {
        StubServer.sHoldDriverIn = holdIn;
        RecyclerView types = shown(main, GetRideFragment.class).getView().findViewById(R.id.rv_ride_types);
        waitFor("the car types", () -> row(types, "Economy") != null);
        row(types, "Economy").performClick();
        waitFor("Get me a ride enabled", () -> main.findViewById(R.id.btn_get_ride).isEnabled());
        click(main, R.id.btn_get_ride);
        waitFor("Place order", () -> main.findViewById(R.id.btn_place_order) != null);
        click(main, R.id.btn_place_order);
        return shown(main, screen);
    }

    /** Waits until the ride screen of this class is the one resumed, and returns it. */
    static <T extends Fragment> T shown(FragmentActivity main, Class<T> screen) {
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

    /** Registers an account on the server (as from another phone); returns its token. */
    static String register(String email) {
        String client = post("client_register", null, "{\"first_name\":\"Amina\",\"last_name\":\"Otieno\",\"email\":\"" + email
                + "\",\"phone_number\":\"+254-712345678\",\"country_id\":1,\"password\":\"secret12\"}");
        return JsonParser.parseString(client).getAsJsonObject().get("token").getAsString();
    }

    /** A call to the server's API, as the app makes it; returns the answer. */
    static String post(String api, String token, String json) {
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

    /** An account the server holds, logged in through the splash and the Login screen. */
    static MainActivity logIn(String email) {
        Activity splash = launch();
        waitFor("the Login button", () -> splash.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        click(splash, R.id.btn_login);
        LoginActivity login = next(splash, LoginActivity.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_submit);
        returnResult(login, splash);
        return next(splash, MainActivity.class);
    }
}
