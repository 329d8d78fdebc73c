/*
 * Takes signed-in accounts through ride states served by the stub server, checking rating and the
 * dialogs that server events and errors bring up. Accounts are made with registerOnServer and then
 * logged in through the UI. order puts a ride into the named state and returns the fragment that
 * state shows. sendEvent and sendError push messages to the running app. Several views get their
 * click handlers only after the driver's data loads, so the tests wait on performClick until a
 * handler runs.
 */
package com.welronex.jobs;

import android.app.Dialog;
import android.media.Ringtone;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.serverservices.NetworkManager;
import com.welronex.stubserver.StubServer;
import com.welronex.utilties.RingtoneWrapper;
import com.welronex.viewcontrollers.dialogs.AccountNotActivatedDialog;
import com.welronex.viewcontrollers.dialogs.AnotherSessionDialog;
import com.welronex.viewcontrollers.dialogs.ClientBuzzDialog;
import com.welronex.viewcontrollers.dialogs.IPBlockedDialog;
import com.welronex.viewcontrollers.dialogs.NotShowDialog;
import com.welronex.viewcontrollers.dialogs.OneButtonDialog;
import com.welronex.viewcontrollers.dialogs.ReconnectDialog;
import com.welronex.viewcontrollers.entities.DeviceState;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.main.bookmyride.acceptedorder.AcceptedOrderTaxiFragment;
import com.welronex.viewcontrollers.main.bookmyride.getride.GetRideFragment;
import com.welronex.viewcontrollers.main.bookmyride.pickup.PickedUpFragment;
import com.welronex.viewcontrollers.main.bookmyride.receipt.ReceiptFragment;
import com.welronex.viewcontrollers.main.bookmyride.sendingorder.BaseSendingOrderFragment;
import com.welronex.viewcontrollers.reviewride.ReviewRideActivity;
import com.welronex.viewcontrollers.ridedetails.RideDetailsActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rate the driver, and the driver's and server's ride and session events. */
public class RatingAndEventsTest extends Hosted {

    @Test
    public void ratesTheDriverFromPickedUpReceiptAndRideDetails() {
        // The returned token is used at the end to ask the server for the stored rides directly.
        String token = registerOnServer("rate@example.com");
        MainActivity main = logIn("rate@example.com");
        Fragment picked = order(main, "picked", PickedUpFragment.class);
        // performClick returns true only when a click listener ran, so this holds once the review
        // button is wired up.
        waitFor("the driver", () -> picked.getView().findViewById(R.id.ll_write_review).performClick());
        ReviewRideActivity review = next(main, ReviewRideActivity.class);
        click(review, R.id.btn_review_submit);
        // Submitting with no stars is refused with the minimum-rating message.
        assertEquals(review.getString(R.string.minimum_rating_is_one), lastToast());
        ((RatingBar) review.findViewById(R.id.rb_driver_rate)).setRating(4);
        type(review, R.id.et_review_comments, "Smooth ride");
        click(review, R.id.btn_review_submit);
        returnResult(review, main);
        // Asking to review the same ride again shows the reviewed-before dialog instead of opening
        // the review screen.
        picked.getView().findViewById(R.id.ll_write_review).performClick();
        assertEquals(main.getString(R.string.order_reviewed_before_title), dialogText(R.id.tv_dialog_title));
        dialog().dismiss();
        // The field is static on the stub server class, so clearing it here affects every later
        // order in this test.
        StubServer.sHoldDriverIn = null;
        Fragment receipt = shown(main, ReceiptFragment.class);
        // The ride was already rated, so the receipt hides its review panel.
        assertEquals(View.GONE, receipt.getView().findViewById(R.id.rl_review_driver).getVisibility());
        main.onBackPressed();

        // A second ride goes straight to the receipt and is rated from the receipt itself.
        Fragment second = order(main, null, ReceiptFragment.class);
        ((RatingBar) second.getView().findViewById(R.id.rb_driver_rate)).setRating(5);
        second.getView().findViewById(R.id.btn_review_submit).performClick();
        // The panel hides once the server has stored the 5-star review.
        waitFor("the review stored", () -> second.getView().findViewById(R.id.rl_review_driver).getVisibility() == View.GONE);
        main.onBackPressed();

        // A third ride is closed unrated, to be rated later from the ride list.
        order(main, null, ReceiptFragment.class);
        main.onBackPressed();
        shown(main, GetRideFragment.class);
        // The app moves the map back to the start 200 ms after a ride ends; leaving the screen before that crashes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        openDrawerItem(main, R.id.nav_my_rides);
        // The count includes footer rows, so the rides are there only once the count exceeds the
        // number of footers.
        waitFor("the rides", () -> main.findViewById(R.id.lv_my_rides) != null
                && ((ListView) main.findViewById(R.id.lv_my_rides)).getCount() > ((ListView) main.findViewById(R.id.lv_my_rides)).getFooterViewsCount());
        ListView rides = main.findViewById(R.id.lv_my_rides);
        // Row 0 is expected to be the third, unrated ride; its view is built and clicked to open
        // the details.
        rides.getAdapter().getView(0, null, rides).performClick();
        RideDetailsActivity details = next(main, RideDetailsActivity.class);
        waitFor("Rate your ride", () -> details.findViewById(R.id.tv_rate_title).performClick());
        ReviewRideActivity again = next(details, ReviewRideActivity.class);
        ((RatingBar) again.findViewById(R.id.rb_driver_rate)).setRating(3);
        click(again, R.id.btn_review_submit);
        // The second submit is for a ride already rated, and the server refuses it.
        click(again, R.id.btn_review_submit);
        waitFor("the second rating refused", () -> again.getString(R.string.order_reviewed_before_title).equals(lastToast()));
        returnResult(again, details);
        // Back on the details screen, the title now reads as already rated.
        assertEquals(details.getString(R.string.you_rated), text(details, R.id.tv_rate_title));
        String stored = post("get_my_rides", token, null);
        // Counting by split: a body with the marker three times splits into four pieces, and 4 − 1
        // = 3, one for each ride rated above.
        assertEquals(3, stored.split("\"reviewed\":true").length - 1);
    }

    @Test
    public void showsTheDriversAndServersRideEvents() throws Exception {
        phoneCanPlaySounds();
        registerOnServer("events@example.com");
        MainActivity main = logIn("events@example.com");
        Fragment sending = order(main, "searching", BaseSendingOrderFragment.class);
        waitFor("the order id", () -> sending.getView().findViewById(R.id.btn_cancel).isEnabled());
        // The event carries a reason field; with no_driver, the app is expected to show a dialog
        // with a cancel button.
        server.sendEvent(10, "reason", "no_driver");
        waitFor("the no-driver dialog", () -> dialog().findViewById(R.id.btn_dialog_cancel) != null);
        dialog().findViewById(R.id.btn_dialog_cancel).performClick();
        // Cancelling from that dialog brings back the get-a-ride screen.
        shown(main, GetRideFragment.class);

        order(main, "driving_to_client", AcceptedOrderTaxiFragment.class);
        server.sendEvent(15);
        shownDialog(ClientBuzzDialog.class);
        // The horn ringtone is a private field of the RingtoneWrapper singleton, so reflection
        // reads it to check that it is playing.
        Field horn = RingtoneWrapper.class.getDeclaredField("mHornRingtone");
        horn.setAccessible(true);
        assertTrue(((Ringtone) horn.get(RingtoneWrapper.getInstance(main))).isPlaying());
        server.sendEvent(25);
        shownDialog(OneButtonDialog.class);
        // The event just sent opens a one-button dialog whose title is the driver-late text.
        assertEquals(main.getString(R.string.driver_late_title), dialogText(R.id.tv_dialog_title));
        server.sendEvent(19);
        // Confirming the no-show dialog ends the ride and returns to the get-a-ride screen.
        shownDialog(NotShowDialog.class).findViewById(R.id.btn_ok).performClick();
        shown(main, GetRideFragment.class);
    }

    @Test
    public void showsTheSessionEvents() {
        registerOnServer("session@example.com");
        MainActivity main = logIn("session@example.com");
        // Waiting for setup first means the dialogs below come from the session messages sent
        // next, not from device setup.
        waitFor("the device initialized", () -> main.getDeviceState() == DeviceState.INITIALIZED);
        server.sendError("USER NOT INITIALIZED");
        // The uninitialized-user error opens the reconnect dialog, and trying again dismisses it.
        shownDialog(ReconnectDialog.class).findViewById(R.id.btn_try_again).performClick();
        server.sendEvent(37);
        // Each of the two events sent here opens the IP-blocked dialog.
        shownDialog(IPBlockedDialog.class).findViewById(R.id.btn_try_again).performClick();
        server.sendEvent(38);
        shownDialog(IPBlockedDialog.class).findViewById(R.id.btn_try_again).performClick();

        server.sendEvent(34);
        shownDialog(AnotherSessionDialog.class);
        // While the other-session dialog is up, NetworkManager holds no session; reconnecting
        // takes it back.
        assertFalse(NetworkManager.isSessionAcquired());
        dialog().findViewById(R.id.btn_reconnect).performClick();
        assertTrue(NetworkManager.isSessionAcquired());

        server.sendError("User not activated!");
        shownDialog(AccountNotActivatedDialog.class);
        server.sendError("User Banned");
        // Looked up as a plain Dialog; tapping its OK button returns the app to the get-a-ride
        // screen.
        shownDialog(Dialog.class).findViewById(R.id.btn_ok).performClick();
        shown(main, GetRideFragment.class);
    }
}
