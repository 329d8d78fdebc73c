/*
 * Takes logged-in accounts through the sending, accepted and picked-up ride states and checks the
 * actions each screen offers. Data is set up on the server first with post, using the token from
 * registerOnServer. order then opens the wanted state, and the tests check the screens, the
 * server's lists and the intents started. Buttons that depend on the driver's data are awaited
 * through performClick, which returns true only once a click handler runs.
 */
package com.welronex.jobs;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.controllers.MapController;
import com.welronex.viewcontrollers.cancelresones.CancelReasonActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.main.bookmyride.BookMyRideFragment;
import com.welronex.viewcontrollers.main.bookmyride.acceptedorder.AcceptedOrderTaxiFragment;
import com.welronex.viewcontrollers.main.bookmyride.getride.GetRideFragment;
import com.welronex.viewcontrollers.main.bookmyride.pickup.PickedUpFragment;
import com.welronex.viewcontrollers.main.bookmyride.sendingorder.BaseSendingOrderFragment;
import com.welronex.viewcontrollers.search.SearchActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** During a ride: cancel with a reason, call and chat, change the destination, finish, favourite, emergency. */
public class RideActionsTest extends Hosted {

    @Test
    public void cancelsWhileSendingAndWithAReasonOnceAccepted() {
        registerOnServer("cancel@example.com");
        MainActivity main = logIn("cancel@example.com");
        Fragment sending = order(main, "searching", BaseSendingOrderFragment.class);
        waitFor("the order id", () -> sending.getView().findViewById(R.id.btn_cancel).isEnabled());
        // While the order is being sent, a long click on cancel cancels without asking for a
        // reason.
        sending.getView().findViewById(R.id.btn_cancel).performLongClick();
        shown(main, GetRideFragment.class);
        // A server that no longer knows the device has the order cancelled too.
        Fragment again = order(main, "searching", BaseSendingOrderFragment.class);
        waitFor("the order id", () -> again.getView().findViewById(R.id.btn_cancel).isEnabled());
        server.sendError("USER NOT INITIALIZED");
        shown(main, GetRideFragment.class);

        Fragment accepted = order(main, "driving_to_client", AcceptedOrderTaxiFragment.class);
        // Once a driver has accepted, a long click on cancel opens the reason screen, as soon as
        // the button handles clicks.
        waitFor("the driver", () -> accepted.getView().findViewById(R.id.btn_cancel).performLongClick());
        CancelReasonActivity reasons = next(main, CancelReasonActivity.class);
        click(reasons, R.id.btn_cancel_order);
        // Cancelling with no reason picked is refused.
        assertEquals(reasons.getString(R.string.specify_reason), lastToast());
        ListView list = reasons.findViewById(R.id.lv_cancel_reasons);
        // At least two reasons must be listed, because the one at index 1 is picked.
        waitFor("the reasons", () -> list.getAdapter().getCount() > 1);
        // getView with no recycled view builds a new row for position 1; clicking its radio button
        // chooses that reason.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rbtn_reason).performClick();
        click(reasons, R.id.btn_cancel_order);
        returnResult(reasons, main);
        shown(main, GetRideFragment.class);
    }

    @Test
    public void callsAndChatsWithTheDriver() {
        registerOnServer("chat@example.com");
        MainActivity main = logIn("chat@example.com");
        Fragment accepted = order(main, "driving_to_client", AcceptedOrderTaxiFragment.class);
        waitFor("the driver", () -> accepted.getView().findViewById(R.id.ll_call).performClick());
        // The tap starts a dial intent for the driver's number.
        assertEquals("tel:+254-700000501", shadowOf(main).getNextStartedActivity().getDataString());

        accepted.getView().findViewById(R.id.ll_chat).performClick();
        Dialog chat = dialog();
        chat.findViewById(R.id.btn_send).performClick();
        // An empty message is refused before anything is sent.
        assertEquals(main.getString(R.string.message_empty), lastToast());
        ((TextView) chat.findViewById(R.id.et_dialog_message)).setText("I am at the gate");
        chat.findViewById(R.id.btn_send).performClick();
        // The chat dialog is replaced by a new one that carries the driver's reply.
        waitFor("the driver's answer", () -> dialog() != chat);
        assertEquals("John: OK, I got your message \"I am at the gate\"", dialogText(R.id.tv_dialog_message));

        // The event's message field asks the client to call, and the dialog it opens has a button
        // that dials the same number.
        server.sendEvent(27, "message", "CALL_ME_REQUEST");
        waitFor("the call request", () -> dialog().findViewById(R.id.btn_call) != null);
        dialog().findViewById(R.id.btn_call).performClick();
        assertEquals("tel:+254-700000501", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void changesTheDestination() {
        String token = registerOnServer("destination@example.com");
        // Adding a favourite address before log-in puts it among the search screen's results.
        post("favorite_address_add", token, "{\"address\":\"Westlands, Nairobi\",\"latitude\":-1.2676,\"longitude\":36.8108}");
        MainActivity main = logIn("destination@example.com");
        order(main, "driving_to_client", AcceptedOrderTaxiFragment.class);
        click(main, R.id.tv_destination_location);
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView places = search.findViewById(R.id.rv_search_results);
        // row finds the result with the matching place name, and its clickable layout picks it.
        row(places, R.id.tv_place_name, "Westlands, Nairobi").findViewById(R.id.rl_search).performClick();
        returnResult(search, main);
        waitFor("the new destination marker", () -> destinationMarker(main) != null);
        // Only the latitude is compared, within 1e-6 of the favourite's -1.2676.
        assertEquals(-1.2676, destinationMarker(main).getPosition().latitude, 1e-6);
    }

    @Test
    public void favouritesTheDriverSendsEmergencyAndFinishes() {
        String token = registerOnServer("picked@example.com");
        post("add_emergency_contact", token, "{\"first_name\":\"Baraka\",\"last_name\":\"Otieno\",\"phone\":\"+254-711111111\"}");
        MainActivity main = logIn("picked@example.com");
        Fragment picked = order(main, "picked", PickedUpFragment.class);
        waitFor("the driver", () -> picked.getView().findViewById(R.id.ll_favorite).performClick());
        // After the first tap, the server's favourite list must contain the driver with id 501.
        waitFor("the favourite stored", () -> post("get_favorite_drivers", token, null).contains("\"id\":501"));
        // Tapping again once the handler is back removes the favourite.
        waitFor("the heart back", () -> picked.getView().findViewById(R.id.ll_favorite).performClick());
        waitFor("the favourite removed", () -> !post("get_favorite_drivers", token, null).contains("\"id\":501"));

        // The emergency contact was added before log-in; the dialog's send button reports the
        // emergency.
        picked.getView().findViewById(R.id.ll_emergency).performClick();
        dialog().findViewById(R.id.btn_send).performClick();
        // The picked-up screen's message changes to the emergency-sent text.
        waitFor("the emergency look", () -> main.getString(R.string.emergency_sent).equals(textIn(picked.getView(), R.id.tv_message)));

        // On the picked-up screen, this button ends the ride and returns to the get-a-ride screen.
        picked.getView().findViewById(R.id.btn_cancel).performClick();
        shown(main, GetRideFragment.class);
    }

    private static String textIn(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The destination marker on the map (the map is a stand-in that keeps its markers). */
    private static Marker destinationMarker(MainActivity main) {
        try {
            Field controller = BookMyRideFragment.class.getDeclaredField("mMapController");
            controller.setAccessible(true);
            Field marker = MapController.class.getDeclaredField("mClientDestinationMarker");
            marker.setAccessible(true);
            // Reads the map controller of the book-my-ride fragment on screen, then its
            // destination marker, which is null until a destination is set.
            return (Marker) marker.get(controller.get(shown(main, BookMyRideFragment.class)));
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
