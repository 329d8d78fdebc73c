package com.welronex.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.welronex.Hosted;
import com.welronex.stubserver.StubServer;
import com.welronex.R;
import com.welronex.viewcontrollers.login.LoginActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.main.bookmyride.BookMyRideFragment;
import com.welronex.viewcontrollers.registration.RegistrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: book a ride, from choosing the pick-up to the receipt. */
@Config(shadows = BookRideTest.NairobiGeocoder.class)
public class BookRideTest extends Hosted {

    /** The phone's geocoder: the city centre is Kenyatta Avenue, north of it Westlands (the host's own geocoder knows no place). */
    @Implements(Geocoder.class)
    public static class NairobiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, latitude < -1.28 ? "Kenyatta Avenue, Nairobi" : "Waiyaki Way, Westlands");
            address.setCountryCode("KE");
            address.setCountryName("Kenya");
            address.setLocality("Nairobi");
            return Collections.singletonList(address);
        }
    }

    private static int sAccounts;

    @Test
    public void choosesPickUpAndCarType() {
        MainActivity main = signIn();
        RecyclerView types = main.findViewById(R.id.rv_ride_types);
        // Each type's arrival estimate: Economy's from the server, Comfort's from the directions service, the Van's in-app.
        waitFor("the pick-up address and the car types", () -> {
            runStartedServices();
            return pickUp(main).equals("Kenyatta Avenue, Nairobi") && types.getChildCount() == 4
                    && "Economy 1 min, Comfort 1 min, Van 1 min".equals(row(types, 1) + ", " + row(types, 2) + ", " + row(types, 3));
        });
        getMeAComfort(main);
        assertEquals("Comfort", text(main, R.id.tv_car_type));
    }

    @Test
    public void setsDestinationAndGetsTheFare() {
        MainActivity main = getMeAComfort(signIn());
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
        MainActivity main = getMeAComfort(signIn());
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
        MainActivity main = getMeAComfort(signIn());
        StubServer.sDriverStepDelayMs = 700;
        click(main, R.id.btn_place_order);
        waitFor("the sending screen", () -> main.findViewById(R.id.tv_timer) != null);
        waitFor("the driver", () -> main.findViewById(R.id.tv_car_plate) != null && text(main, R.id.tv_car_plate).equals("KDC 303C"));
        assertEquals("Peter Otieno", text(main, R.id.tv_driver_name));
        waitFor("the driver coming closer", () -> main.findViewById(R.id.tv_distance) != null && text(main, R.id.tv_distance).equals("174 m"));
        waitFor("the pick-up", () -> main.findViewById(R.id.ll_emergency) != null);
        waitFor("the receipt", () -> main.findViewById(R.id.tv_trip_fare) != null);
        assertEquals("KES 300.0", text(main, R.id.tv_total_trip_currency) + " " + text(main, R.id.tv_trip_fare));
        main.onBackPressed();
        waitFor("choosing a ride again", () -> main.findViewById(R.id.btn_get_ride) != null);
    }

    @Test
    public void restoresTheOrderInProgressOnTheNextStart() {
        MainActivity main = getMeAComfort(signIn());
        StubServer.sDriverStepDelayMs = 700;
        click(main, R.id.btn_place_order);
        waitFor("the driver", () -> main.findViewById(R.id.tv_car_plate) != null);
        StubServer.sDriverStepDelayMs = 600000;

        clearApp();
        Activity splash = launch();
        waitFor("the Login button", () -> splash.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        click(splash, R.id.btn_login);
        LoginActivity login = next(splash, LoginActivity.class);
        type(login, R.id.et_email, "rider" + (sAccounts - 1) + "@example.com");
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_submit);
        returnResult(login, splash);
        MainActivity again = next(splash, MainActivity.class);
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

    /** Picks Comfort once the car types show and taps Get me a ride: the place-order screen. */
    private static MainActivity getMeAComfort(MainActivity main) {
        RecyclerView types = main.findViewById(R.id.rv_ride_types);
        waitFor("the car types", () -> {
            runStartedServices();
            return types.getChildCount() == 4;
        });
        types.getChildAt(2).performClick();
        click(main, R.id.btn_get_ride);
        waitFor("the place-order screen", () -> main.findViewById(R.id.btn_place_order) != null);
        return main;
    }

    /** The user drags the map: its camera moves to the point and settles there. */
    private static void pan(MainActivity main, LatLng to) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookMyRideFragment) {
                ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map))
                        .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(to, 16)));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a new account from the splash and returns the booking screen. */
    private static MainActivity signIn() {
        Activity splash = launch();
        waitFor("the Register button", () -> splash.findViewById(R.id.btn_register).getVisibility() == View.VISIBLE);
        click(splash, R.id.btn_register);
        RegistrationActivity registration = next(splash, RegistrationActivity.class);
        waitFor("the countries", () -> {
            registration.findViewById(R.id.rl_phone_code).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ListView codes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_phone_codes);
        codes.getAdapter().getView(0, null, codes).findViewById(R.id.ll_phone_code).performClick();
        type(registration, R.id.et_first_name, "Amina");
        type(registration, R.id.et_last_name, "Otieno");
        type(registration, R.id.et_phone_number, "71234567" + sAccounts);
        type(registration, R.id.et_email, "rider" + sAccounts++ + "@example.com");
        type(registration, R.id.et_password, "secret12");
        click(registration, R.id.btn_submit);
        returnResult(registration, splash);
        return next(splash, MainActivity.class);
    }

    /** The pick-up address in the booking toolbar. */
    private static String pickUp(Activity main) {
        return ((TextView) main.findViewById(R.id.tb_bookmyride).findViewById(R.id.tv_start_location)).getText().toString();
    }

    /** The host's part for started services: runs each IntentService the app started. */
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.IntentService> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.IntentService.class);
                Robolectric.buildIntentService(type, intent).create().handleIntent();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
