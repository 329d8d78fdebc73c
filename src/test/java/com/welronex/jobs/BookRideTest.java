package com.welronex.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.welronex.Hosted;
import com.welronex.stubserver.StubServer;
import com.welronex.R;
import com.welronex.viewcontrollers.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book a ride, from choosing the pick-up to the receipt. */
@Config(shadows = Hosted.NairobiGeocoder.class)
public class BookRideTest extends Hosted {

    /** The phone's geocoder: the city centre is Kenyatta Avenue, north-west of it Waiyaki Way in Westlands. */
    @Before
    public void twoStreets() {
        streets(street("Kenyatta Avenue, Nairobi", -1.2864, 36.8172), street("Waiyaki Way, Westlands", -1.2650, 36.8020));
    }

    private static int sAccounts;

    @Test
    public void choosesPickUpAndCarType() {
        MainActivity main = signIn();
        RecyclerView types = main.findViewById(R.id.rv_ride_types);
        // Each type's arrival estimate: Economy's from the server, Comfort's from the directions service, the Van's in-app.
        waitFor("the pick-up address and the car types", () -> {
            runStartedServices();
            return "Kenyatta Avenue, Nairobi".equals(pickUp(main).getText().toString()) && types.getChildCount() == 4
                    && "Economy 1 min, Comfort 1 min, Van 1 min".equals(row(types, 1) + ", " + row(types, 2) + ", " + row(types, 3));
        });
        View comfort = row(types, R.id.tv_car_type, "Comfort"), economy = row(types, R.id.tv_car_type, "Economy");
        comfort.performClick();
        // The chosen type looks chosen: its background shows another item of its state list than an unchosen type's.
        assertTrue(comfort.isSelected() && !economy.isSelected());
        StateListDrawable chosen = (StateListDrawable) comfort.getBackground(), other = (StateListDrawable) economy.getBackground();
        assertNotEquals(other.findStateDrawableIndex(other.getState()), chosen.findStateDrawableIndex(chosen.getState()));
        getMeA(main, "Comfort");
        assertEquals("Comfort", text(main, R.id.tv_car_type));
    }

    @Test
    public void setsDestinationAndGetsTheFare() {
        MainActivity main = getMeA(signIn(), "Comfort");
        click(main, R.id.ib_search);
        pan(main, new LatLng(-1.2650, 36.8020));
        waitFor("the destination address", () -> {
            runStartedServices();
            return text(main, R.id.tv_destination).equals("Waiyaki Way, Westlands");
        });
        click(main, R.id.ib_search);
        waitFor("the fare", () -> text(main, R.id.tv_estimated_fare).equals("KES 340.0 - 381.0"));

        click(main, R.id.tv_estimated_fare);
        Dialog fare = ShadowDialog.getLatestDialog();
        assertEquals("KES 150.0", ((TextView) fare.findViewById(R.id.tv_base_fare)).getText().toString());
        assertEquals("340.0 - 381.0", ((TextView) fare.findViewById(R.id.tv_estimated_fare)).getText().toString());
    }

    @Test
    public void optionRowsOpenTheirDialogs() {
        MainActivity main = getMeA(signIn(), "Comfort");
        assertEquals("Personal", row(main, R.id.ll_profile, R.id.lv_profiles, R.id.tv_profile_name));
        assertEquals("Cash", row(main, R.id.ll_payment, R.id.lv_payments, R.id.tv_payment_name));
        click(main, R.id.ll_pickup_notes);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_observations).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        click(main, R.id.ll_promotion);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_promotion_code).isShown());
    }

    @Test
    public void booksARideToTheReceipt() {
        MainActivity main = getMeA(signIn(), "Comfort");
        // The stand-in driver is held on each screen until the test has read it.
        StubServer.sHoldDriverIn = "searching";
        click(main, R.id.btn_place_order);
        waitFor("the sending screen", () -> main.findViewById(R.id.tv_timer) != null);
        StubServer.sHoldDriverIn = "arrived";
        waitFor("the driver", () -> main.findViewById(R.id.tv_car_plate) != null && text(main, R.id.tv_car_plate).equals("KDC 303C"));
        assertEquals("Peter Otieno", text(main, R.id.tv_driver_name));
        // Coming closer: the distance bar, full at the first position, empties as the driver reaches the pick-up.
        waitFor("the driver coming closer", () -> text(main, R.id.tv_distance).equals("0 m"));
        ProgressBar bar = main.findViewById(R.id.pb_distance);
        assertTrue(bar.getMax() > 0 && bar.getProgress() == 0);
        StubServer.sHoldDriverIn = "picked";
        waitFor("the pick-up", () -> main.findViewById(R.id.ll_emergency) != null);
        StubServer.sHoldDriverIn = null;
        waitFor("the receipt", () -> main.findViewById(R.id.tv_trip_fare) != null);
        assertEquals("KES 300.0", text(main, R.id.tv_total_trip_currency) + " " + text(main, R.id.tv_trip_fare));
        main.onBackPressed();
        waitFor("choosing a ride again", () -> main.findViewById(R.id.btn_get_ride) != null);
    }

    @Test
    public void restoresTheOrderInProgressOnTheNextStart() {
        MainActivity main = getMeA(signIn(), "Comfort");
        StubServer.sHoldDriverIn = "driving_to_client";
        click(main, R.id.btn_place_order);
        waitFor("the driver", () -> main.findViewById(R.id.tv_car_plate) != null);

        clearApp();
        MainActivity again = logIn("rider" + (sAccounts - 1) + "@example.com");
        waitFor("the driver again", () -> again.findViewById(R.id.tv_car_plate) != null && text(again, R.id.tv_car_plate).equals("KDC 303C"));
    }

    /** A car type row as it reads: name and arrival estimate. */
    private static String row(RecyclerView types, int position) {
        View row = types.getChildAt(position);
        return ((TextView) row.findViewById(R.id.tv_car_type)).getText() + " " + ((TextView) row.findViewById(R.id.tv_estimated_time)).getText();
    }

    /** Taps an option row and reads the first line of the list its dialog shows. */
    private static String row(Activity main, int rowId, int listId, int textId) {
        click(main, rowId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(listId);
        String first = ((TextView) list.getAdapter().getView(0, null, list).findViewById(textId)).getText().toString();
        dialog.dismiss();
        return first;
    }

    /** Registers a new account (rider0, rider1...) from the splash and returns the booking screen. */
    private static MainActivity signIn() {
        return signUp("rider" + sAccounts++ + "@example.com");
    }
}
