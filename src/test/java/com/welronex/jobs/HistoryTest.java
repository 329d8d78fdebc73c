/*
 * Checks the drawer's History: a new account first sees the empty text, then after two rides the
 * list holds both, and a row opens its details and from there the rating screen. bookRide runs one
 * ride through to its receipt and goes back, then waits out the booking screen's delayed camera
 * move so the next ride starts from a settled screen.
 */
package com.welronex.jobs;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.stubserver.StubServer;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.reviewride.ReviewRideActivity;
import com.welronex.viewcontrollers.ridedetails.RideDetailsActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's History lists the rides the server served; a row opens its details. */
public class HistoryTest extends Hosted {

    @Test
    public void listsBookedRidesAndOpensDetails() {
        MainActivity main = signUp("history@example.com");
        // The empty text only appears once History's load has ended, so the test polls for it.
        openDrawerItem(main, R.id.nav_my_rides);
        waitFor("the press-to-refresh text", () -> main.findViewById(R.id.tv_press_to_refresh) != null
                && main.findViewById(R.id.tv_press_to_refresh).getVisibility() == View.VISIBLE);
        assertEquals("No rides available right now.", text(main, R.id.tv_press_to_refresh));

        main.onBackPressed();
        // Sets the server's delay between driver steps to 50 ms before the two rides.
        StubServer.sDriverStepDelayMs = 50;
        bookRide(main);
        bookRide(main);
        openDrawerItem(main, R.id.nav_my_rides);
        waitFor("two rides", () -> main.findViewById(R.id.lv_my_rides) != null
                && ((ListView) main.findViewById(R.id.lv_my_rides)).getCount() == 2 + 1); // and the load-more footer
        ListView rides = main.findViewById(R.id.lv_my_rides);
        // Row 0 is the first ride listed; its driver and plate are read from the row's own views.
        View row = rides.getAdapter().getView(0, null, rides);
        assertEquals("John Kamau", ((TextView) row.findViewById(R.id.tv_driver_name)).getText().toString());
        assertEquals("KDA 101A", ((TextView) row.findViewById(R.id.tv_car_plate)).getText().toString());
        row.performClick();
        RideDetailsActivity details = next(main, RideDetailsActivity.class);
        // Details load after the screen opens; a non-empty total shows the load has ended before
        // the other fields are read.
        waitFor("the ride details", () -> !text(details, R.id.tv_trip_total).isEmpty());
        assertEquals("John Kamau", text(details, R.id.tv_driver_name));
        assertEquals("KES 200.0", text(details, R.id.tv_trip_total));
        assertEquals("Paid by Cash", text(details, R.id.tv_charge_type));
        assertEquals("Rate your ride", text(details, R.id.tv_rate_title));
        click(details, R.id.tv_rate_title);
        // Tapping the rate title opens the review screen.
        next(details, ReviewRideActivity.class);
    }

    private void bookRide(MainActivity main) {
        getMeA(main, "Economy");
        click(main, R.id.btn_place_order);
        // The receipt view appears only after the ride has run through its driver steps.
        waitFor("the receipt", () -> main.findViewById(R.id.rl_receipt) != null);
        main.onBackPressed();
        // Back resets the booking screen, which moves its camera home 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
