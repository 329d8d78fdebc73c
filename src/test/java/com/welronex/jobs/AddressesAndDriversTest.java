/*
 * End-to-end tests on the Hosted base. Each test signs a user up, drives MainActivity and the
 * screens it opens, and waits for the app's asynchronous work by polling conditions with waitFor.
 * A @Before step gives the shadowed geocoder two Nairobi streets, so the start pick-up resolves to
 * City Hall Way and a search for "Westlands" finds the other street. The tests check screen texts,
 * toasts and RealmWrapper's stored address counts by type. The static StubServer.sHoldDriverIn is
 * set before an order is placed.
 */
package com.welronex.jobs;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.stubserver.StubServer;
import com.welronex.viewcontrollers.favoritedrivers.FavouriteDriversActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search an address, favourite addresses, favourite drivers. */
@Config(shadows = Hosted.NairobiGeocoder.class)
public class AddressesAndDriversTest extends Hosted {

    /** The phone's geocoder here knows two Nairobi streets. */
    @Before
    public void twoStreets() {
        // Two addresses with latitude and longitude; every test waits for the first one to show as
        // its start pick-up.
        streets(street("City Hall Way, Nairobi", -1.2864, 36.8172), street("Westlands Road, Nairobi", -1.2676, 36.8108));
    }

    @Test
    public void searchedPlaceBecomesThePickUp() {
        MainActivity main = signUp("search@example.com");
        // The pick-up field must show the geocoded start before it is tapped; the helper runs the
        // started services that do the look-up.
        waitForStartAddress(main, "City Hall Way, Nairobi");
        pickUp(main).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        // The row lookups below need an adapter attached, and the adapter arrives only after the
        // saved places load asynchronously.
        waitFor("the saved places", () -> ((RecyclerView) search.findViewById(R.id.rv_search_results)).getAdapter() != null);
        type(search, R.id.et_search, "Westlands");
        row(search.findViewById(R.id.rv_search_results), R.id.tv_place_name, "Westlands Road, Nairobi").performClick();
        // Passes SearchActivity's result back to MainActivity, which then replaces the pick-up.
        returnResult(search, main);
        // The pick-up moves from City Hall Way to Westlands Road.
        waitForStartAddress(main, "Westlands Road, Nairobi");
    }

    @Test
    public void favouriteAddressIsAddedListedAndDeleted() {
        MainActivity main = signUp("favourites@example.com");
        waitForStartAddress(main, "City Hall Way, Nairobi");
        click(main, R.id.ib_favorite_address);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The question embeds the current pick-up address word for word.
        assertEquals("Add City Hall Way, Nairobi to your favourite places?",
                ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        ask.findViewById(R.id.btn_yes).performClick();
        RealmWrapper realm = RealmWrapper.getInstance(main.getApplicationContext());
        // Exactly 1 also shows that the favourite was stored once, not twice.
        waitFor("the favourite saved", () -> realm.getCountOfMapAddress("map_address_type_favorite") == 1);
        ImageButton heart = main.findViewById(R.id.ib_favorite_address);
        // The heart's drawable switches to favorite_address; Robolectric's recorded resource id
        // proves which image is set.
        assertEquals(R.drawable.favorite_address, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // On a cleared phone the next log-in loads the favourite back from the server.
        clearApp();
        // After clearApp the local store is empty, so the count of 1 below can only come from the
        // server during log-in.
        MainActivity again = logIn("favourites@example.com");
        RealmWrapper reloaded = RealmWrapper.getInstance(again.getApplicationContext());
        waitFor("the favourite loaded", () -> reloaded.getCountOfMapAddress("map_address_type_favorite") == 1);
        waitForStartAddress(again, "City Hall Way, Nairobi");
        pickUp(again).performClick();
        SearchActivity search = next(again, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_search_results);
        row(list, R.id.tv_section_name, "Favourites");
        // Index 1 picks the second row with this name, because the list also shows the current
        // place under the same text.
        View favourite = row(list, R.id.tv_place_name, "City Hall Way, Nairobi", 1); // the second: the first is the current place
        favourite.findViewById(R.id.iv_delete_address).performClick();
        waitFor("the removal", () -> "Favourite removed.".equals(lastToast()));
        // Checked only after the toast, which marks the delete as finished.
        assertEquals(0, reloaded.getCountOfMapAddress("map_address_type_favorite"));
    }

    @Test
    public void ordersARideWithAPickedDriver() {
        MainActivity main = signUp("drivers@example.com");
        // The null check comes first because the list may not be inflated yet; tapping the first
        // ride type then opens the favourite drivers screen.
        waitFor("the car types", () -> main.findViewById(R.id.rv_ride_types) != null
                && ((RecyclerView) main.findViewById(R.id.rv_ride_types)).getChildCount() > 1);
        ((RecyclerView) main.findViewById(R.id.rv_ride_types)).getChildAt(0).performClick();
        FavouriteDriversActivity drivers = next(main, FavouriteDriversActivity.class);
        RecyclerView list = drivers.findViewById(R.id.rv_favorite_drivers);
        // The click goes to the inner ll_favorite_driver layout, not to the row itself.
        row(list, R.id.tv_driver_name, "Mary Wanjiru").findViewById(R.id.ll_favorite_driver).performClick();
        returnResult(drivers, main);

        waitFor("the place-order screen", () -> main.findViewById(R.id.btn_place_order) != null);
        // A static field, so it is server state shared across tests; it is set before the order so
        // it applies when the order is handled.
        StubServer.sHoldDriverIn = "driving_to_client";
        click(main, R.id.btn_place_order);
        // The view is null until the accepted-order screen inflates, so it is checked before its
        // text is read.
        waitFor("the accepted order", () -> main.findViewById(R.id.tv_car_plate) != null
                && "KDB 202B".equals(text(main, R.id.tv_car_plate)));
        assertEquals("Mary Wanjiru", text(main, R.id.tv_driver_name));
    }

    @Test
    public void homeWorkAndRecentAreListedAndARecentIsDeleted() {
        MainActivity main = signUp("places@example.com");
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
        // Index 0 here is the current place.
        row(list, R.id.tv_place_name, "City Hall Way, Nairobi").performClick(); // the current place
        waitFor("the work place saved", () -> "Work address saved.".equals(lastToast()));
        search.onBackPressed();

        // A ride ordered from here makes the pick-up a recent place.
        getMeA(main, "Economy");
        click(main, R.id.btn_place_order);
        // The fare view appearing marks the receipt screen.
        waitFor("the receipt", () -> main.findViewById(R.id.tv_trip_fare) != null);
        main.onBackPressed();
        waitFor("choosing a ride again", () -> main.findViewById(R.id.btn_get_ride) != null);

        pickUp(main).performClick();
        SearchActivity again = next(main, SearchActivity.class);
        RecyclerView saved = again.findViewById(R.id.rv_search_results);
        row(saved, R.id.tv_section_name, "Recent");
        // As with favourites, the second City Hall Way row is the recent entry; deleting it brings
        // the recent count to 0.
        row(saved, R.id.tv_place_name, "City Hall Way, Nairobi", 1).findViewById(R.id.iv_delete_address).performClick();
        RealmWrapper realm = RealmWrapper.getInstance(main.getApplicationContext());
        assertEquals(0, realm.getCountOfMapAddress("map_address_type_recent"));
        // Editing home lists the saved home, Westlands Road; editing work lists City Hall Way as
        // its second match.
        click(again, R.id.iv_edit_home);
        row(saved, R.id.tv_place_name, "Westlands Road, Nairobi");
        click(again, R.id.iv_edit_work);
        row(saved, R.id.tv_place_name, "City Hall Way, Nairobi", 1);
    }

    /** Waits until the toolbar shows the pick-up's address, running the address look-ups the app starts. */
    private static void waitForStartAddress(MainActivity main, String address) {
        // Each poll runs the services the app started, so the geocoding look-up can finish inside
        // the wait; the text must match exactly.
        waitFor("the pick-up at " + address, () -> {
            runStartedServices();
            return address.equals(pickUp(main).getText().toString());
        });
    }
}
