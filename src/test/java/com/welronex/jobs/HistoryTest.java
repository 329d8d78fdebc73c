package com.welronex.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.stubserver.StubServer;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.registration.RegistrationActivity;
import com.welronex.viewcontrollers.reviewride.ReviewRideActivity;
import com.welronex.viewcontrollers.ridedetails.RideDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 19: the drawer's History lists the rides the server served; a row opens its details. */
public class HistoryTest extends Hosted {

    @Test
    public void listsBookedRidesAndOpensDetails() {
        MainActivity main = register("history@example.com");
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_my_rides, 0);
        waitFor("the press-to-refresh text", () -> main.findViewById(R.id.tv_press_to_refresh) != null
                && main.findViewById(R.id.tv_press_to_refresh).getVisibility() == View.VISIBLE);
        assertEquals("No rides available right now.", text(main, R.id.tv_press_to_refresh));

        main.onBackPressed();
        StubServer.sDriverStepDelayMs = 50;
        bookRide(main);
        bookRide(main);
        drawer.getMenu().performIdentifierAction(R.id.nav_my_rides, 0);
        waitFor("two rides", () -> main.findViewById(R.id.lv_my_rides) != null
                && ((ListView) main.findViewById(R.id.lv_my_rides)).getCount() == 2 + 1); // and the load-more footer
        ListView rides = main.findViewById(R.id.lv_my_rides);
        View row = rides.getAdapter().getView(0, null, rides);
        assertEquals("John Kamau", ((TextView) row.findViewById(R.id.tv_driver_name)).getText().toString());
        assertEquals("KDA 101A", ((TextView) row.findViewById(R.id.tv_car_plate)).getText().toString());
        row.performClick();
        RideDetailsActivity details = next(main, RideDetailsActivity.class);
        waitFor("the ride details", () -> !text(details, R.id.tv_trip_total).isEmpty());
        assertEquals("John Kamau", text(details, R.id.tv_driver_name));
        assertEquals("KES 200.0", text(details, R.id.tv_trip_total));
        assertEquals("Paid by Cash", text(details, R.id.tv_charge_type));
        assertEquals("Rate your ride", text(details, R.id.tv_rate_title));
        click(details, R.id.tv_rate_title);
        next(details, ReviewRideActivity.class);
    }

    private void bookRide(MainActivity main) {
        waitFor("the car types", () -> main.findViewById(R.id.rv_ride_types) != null
                && ((RecyclerView) main.findViewById(R.id.rv_ride_types)).getChildCount() > 1);
        ((RecyclerView) main.findViewById(R.id.rv_ride_types)).getChildAt(1).performClick();
        click(main, R.id.btn_get_ride);
        waitFor("the place-order screen", () -> main.findViewById(R.id.btn_place_order) != null);
        click(main, R.id.btn_place_order);
        waitFor("the receipt", () -> main.findViewById(R.id.rl_receipt) != null);
        main.onBackPressed();
        // Back resets the booking screen, which moves its camera home 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private MainActivity register(String email) {
        Activity splash = launch();
        waitFor("the Register button", () -> splash.findViewById(R.id.btn_register).getVisibility() == View.VISIBLE);
        click(splash, R.id.btn_register);
        RegistrationActivity registration = next(splash, RegistrationActivity.class);
        waitFor("the countries", () -> {
            registration.findViewById(R.id.rl_phone_code).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog codes = ShadowDialog.getLatestDialog();
        ListView list = codes.findViewById(R.id.lv_phone_codes);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_phone_code).performClick();
        type(registration, R.id.et_first_name, "Amina");
        type(registration, R.id.et_last_name, "Otieno");
        type(registration, R.id.et_phone_number, "712345678");
        type(registration, R.id.et_email, email);
        type(registration, R.id.et_password, "secret12");
        click(registration, R.id.btn_submit);
        returnResult(registration, splash);
        return next(splash, MainActivity.class);
    }
}
