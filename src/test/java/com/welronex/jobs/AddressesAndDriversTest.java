package com.welronex.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.androidservices.FetchAddressIntentService;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.favoritedrivers.FavouriteDriversActivity;
import com.welronex.viewcontrollers.login.LoginActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.registration.RegistrationActivity;
import com.welronex.viewcontrollers.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 18: search an address, favourite addresses, favourite drivers. */
@Config(shadows = AddressesAndDriversTest.NairobiGeocoder.class)
public class AddressesAndDriversTest extends Hosted {

    @Test
    public void searchedPlaceBecomesThePickUp() {
        MainActivity main = register("search@example.com");
        waitForStartAddress(main, "City Hall Way, Nairobi");
        pickUp(main).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        waitFor("the saved places", () -> ((RecyclerView) search.findViewById(R.id.rv_search_results)).getAdapter() != null);
        type(search, R.id.et_search, "Westlands");
        row(search.findViewById(R.id.rv_search_results), R.id.tv_place_name, "Westlands Road, Nairobi").performClick();
        returnResult(search, main);
        waitForStartAddress(main, "Westlands Road, Nairobi");
    }

    @Test
    public void favouriteAddressIsAddedListedAndDeleted() {
        MainActivity main = register("favourites@example.com");
        waitForStartAddress(main, "City Hall Way, Nairobi");
        click(main, R.id.ib_favorite_address);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Add City Hall Way, Nairobi to your favourite places?",
                ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        ask.findViewById(R.id.btn_yes).performClick();
        RealmWrapper realm = RealmWrapper.getInstance(main.getApplicationContext());
        waitFor("the favourite saved", () -> realm.getCountOfMapAddress("map_address_type_favorite") == 1);
        ImageButton heart = main.findViewById(R.id.ib_favorite_address);
        assertEquals(R.drawable.favorite_address, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // On a cleared phone the next log-in loads the favourite back from the server.
        clearApp();
        MainActivity again = logIn("favourites@example.com");
        RealmWrapper reloaded = RealmWrapper.getInstance(again.getApplicationContext());
        waitFor("the favourite loaded", () -> reloaded.getCountOfMapAddress("map_address_type_favorite") == 1);
        waitForStartAddress(again, "City Hall Way, Nairobi");
        pickUp(again).performClick();
        SearchActivity search = next(again, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_search_results);
        row(list, R.id.tv_section_name, "Favourites");
        View favourite = row(list, R.id.tv_place_name, "City Hall Way, Nairobi", 1); // the second: the first is the current place
        favourite.findViewById(R.id.iv_delete_address).performClick();
        waitFor("the removal", () -> "Favourite removed.".equals(lastToast()));
        assertEquals(0, reloaded.getCountOfMapAddress("map_address_type_favorite"));
    }

    @Test
    public void ordersARideWithAPickedDriver() {
        MainActivity main = register("drivers@example.com");
        waitFor("the car types", () -> main.findViewById(R.id.rv_ride_types) != null
                && ((RecyclerView) main.findViewById(R.id.rv_ride_types)).getChildCount() > 1);
        ((RecyclerView) main.findViewById(R.id.rv_ride_types)).getChildAt(0).performClick();
        FavouriteDriversActivity drivers = next(main, FavouriteDriversActivity.class);
        RecyclerView list = drivers.findViewById(R.id.rv_favorite_drivers);
        row(list, R.id.tv_driver_name, "Mary Wanjiru").findViewById(R.id.ll_favorite_driver).performClick();
        returnResult(drivers, main);

        waitFor("the place-order screen", () -> main.findViewById(R.id.btn_place_order) != null);
        click(main, R.id.btn_place_order);
        waitFor("the accepted order", () -> main.findViewById(R.id.tv_car_plate) != null
                && "KDB 202B".equals(text(main, R.id.tv_car_plate)));
        assertEquals("Mary Wanjiru", text(main, R.id.tv_driver_name));
    }

    @Test
    public void homeWorkAndRecentAreListedAndARecentIsDeleted() {
        MainActivity main = register("places@example.com");
        waitForStartAddress(main, "City Hall Way, Nairobi");
        pickUp(main).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_search_results);
        waitFor("the saved places", () -> list.getAdapter() != null);
        // With none saved, Home and Work ask for the place to keep.
        click(search, R.id.tbtn_home);
        type(search, R.id.et_search, "Westlands");
        row(list, R.id.tv_place_name, "Westlands Road, Nairobi").performClick();
        waitFor("the home saved", () -> "Home address saved.".equals(lastToast()));
        click(search, R.id.tbtn_work);
        row(list, R.id.tv_place_name, "City Hall Way, Nairobi").performClick(); // the current place
        waitFor("the work place saved", () -> "Work address saved.".equals(lastToast()));
        search.onBackPressed();

        // A ride ordered from here makes the pick-up a recent place.
        RecyclerView types = main.findViewById(R.id.rv_ride_types);
        waitFor("the car types", () -> types.getChildCount() > 1);
        types.getChildAt(1).performClick();
        click(main, R.id.btn_get_ride);
        waitFor("the place-order screen", () -> main.findViewById(R.id.btn_place_order) != null);
        click(main, R.id.btn_place_order);
        waitFor("the receipt", () -> main.findViewById(R.id.tv_trip_fare) != null);
        main.onBackPressed();
        waitFor("choosing a ride again", () -> main.findViewById(R.id.btn_get_ride) != null);

        pickUp(main).performClick();
        SearchActivity again = next(main, SearchActivity.class);
        RecyclerView saved = again.findViewById(R.id.rv_search_results);
        row(saved, R.id.tv_section_name, "Recent");
        row(saved, R.id.tv_place_name, "City Hall Way, Nairobi", 1).findViewById(R.id.iv_delete_address).performClick();
        RealmWrapper realm = RealmWrapper.getInstance(main.getApplicationContext());
        assertEquals(0, realm.getCountOfMapAddress("map_address_type_recent"));
        click(again, R.id.iv_edit_home);
        row(saved, R.id.tv_place_name, "Westlands Road, Nairobi");
        click(again, R.id.iv_edit_work);
        row(saved, R.id.tv_place_name, "City Hall Way, Nairobi", 1);
    }

    private static View row(RecyclerView list, int textId, String text) {
        return row(list, textId, text, 0);
    }

    /** Waits for the list's rows that show the text, and gives the one at that index among them. */
    private static View row(RecyclerView list, int textId, String text, int index) {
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

    /** Waits until the toolbar shows the pick-up's address, running the address look-ups the app starts. */
    private static void waitForStartAddress(MainActivity main, String address) {
        waitFor("the pick-up at " + address, () -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
                Robolectric.buildIntentService(FetchAddressIntentService.class, started).create().startCommand(0, 1);
            return address.equals(pickUp(main).getText().toString());
        });
    }

    /** The pick-up text of the main toolbar (the booking screen's own location bar has the same id). */
    private static TextView pickUp(MainActivity main) {
        return main.findViewById(R.id.tb_bookmyride).findViewById(R.id.tv_start_location);
    }

    /** The phone's geocoder here knows two Nairobi streets; a point gets the nearest one. */
    @Implements(Geocoder.class)
    public static class NairobiGeocoder {

        private static List<Address> streets() {
            return List.of(street("City Hall Way, Nairobi", -1.2864, 36.8172), street("Westlands Road, Nairobi", -1.2676, 36.8108));
        }

        private static Address street(String line, double lat, double lng) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, line);
            address.setLatitude(lat);
            address.setLongitude(lng);
            address.setLocality("Nairobi");
            address.setCountryName("Kenya");
            address.setCountryCode("KE");
            return address;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address nearest = null;
            for (Address a : streets())
                if (nearest == null || Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng)
                        < Math.hypot(nearest.getLatitude() - lat, nearest.getLongitude() - lng))
                    nearest = a;
            return List.of(nearest);
        }

        @Implementation
        protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(getFromLocation(lat, lng, max));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address a : streets())
                if (a.getAddressLine(0).toLowerCase(Locale.ENGLISH).contains(name.toLowerCase(Locale.ENGLISH)))
                    found.add(a);
            listener.onGeocode(found);
        }
    }

    private MainActivity logIn(String email) {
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
