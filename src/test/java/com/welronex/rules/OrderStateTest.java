/*
 * Exercises OrderController's state machine directly, with no screen hosting the fragments.
 * replaceOrderState maps a fragment to its OrderState and answers null when that state is already
 * current. setUpOrderData maps the state text of an init_device order to a state, or answers null
 * when nothing should change. Each test builds its own controller, and within a test every call
 * depends on the state the previous call left.
 */
package com.welronex.rules;

import android.app.Activity;

import com.google.gson.Gson;
import com.welronex.Hosted;
import com.welronex.controllers.OrderController;
import com.welronex.serverservices.websocketorders.entities.responses.InitiateDeviceResponse;
import com.welronex.viewcontrollers.main.bookmyride.acceptedorder.AcceptedOrderTaxiFragment;
import com.welronex.viewcontrollers.main.bookmyride.getride.GetRideFragment;
import com.welronex.viewcontrollers.main.bookmyride.pickup.PickedUpFragment;
import com.welronex.viewcontrollers.main.bookmyride.placeorder.PlaceOrderFragment;
import com.welronex.viewcontrollers.main.bookmyride.receipt.ReceiptFragment;
import com.welronex.viewcontrollers.main.bookmyride.sendingorder.SendingOrderFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.welronex.controllers.OrderController.OrderState.ACCEPTED_ORDER;
import static com.welronex.controllers.OrderController.OrderState.DROPPED_CLIENT;
import static com.welronex.controllers.OrderController.OrderState.GET_MY_RIDE;
import static com.welronex.controllers.OrderController.OrderState.PICKED_UP_CLIENT;
import static com.welronex.controllers.OrderController.OrderState.PLACE_ORDER;
import static com.welronex.controllers.OrderController.OrderState.SEARCH_RIDE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The order-flow state machine. A step that repeats the current state (a second 12, 29
 * or 30) is answered with null, so the screen is not replaced again.
 */
public class OrderStateTest extends Hosted {

    @Test
    public void eachStepMovesOnceAndRepeatsAreIgnored() {
        // The first call returns GET_MY_RIDE rather than null, so a new controller does not
        // already hold that state.
        OrderController orders = new OrderController(RuntimeEnvironment.getApplication());
        assertEquals(GET_MY_RIDE, orders.replaceOrderState(new GetRideFragment()));
        assertEquals(PLACE_ORDER, orders.replaceOrderState(new PlaceOrderFragment()));
        assertEquals(SEARCH_RIDE, orders.replaceOrderState(new SendingOrderFragment2()));
        assertEquals(ACCEPTED_ORDER, orders.replaceOrderState(new AcceptedOrderTaxiFragment()));
        // A second fragment of the same kind repeats ACCEPTED_ORDER and so returns null; the next
        // new step still moves on.
        assertNull(orders.replaceOrderState(new AcceptedOrderTaxiFragment()));
        assertEquals(PICKED_UP_CLIENT, orders.replaceOrderState(new PickedUpFragment()));
        assertNull(orders.replaceOrderState(new PickedUpFragment()));
        assertEquals(DROPPED_CLIENT, orders.replaceOrderState(new ReceiptFragment()));
        assertNull(orders.replaceOrderState(new ReceiptFragment()));
        // The null answers before this left the state unchanged: it is still the last state a step
        // moved to.
        assertEquals(DROPPED_CLIENT, orders.getCurrentOrderState());
    }

    @Test
    public void initDeviceRestoresByStateButLeavesABookingAlone() {
        // A bare set-up Activity is enough as the screen argument here.
        Activity screen = Robolectric.setupActivity(Activity.class);
        OrderController orders = new OrderController(RuntimeEnvironment.getApplication());

        // "Driving_To_Client" gives ACCEPTED_ORDER, and the order's id 41 from the JSON is kept by
        // the controller.
        assertEquals(ACCEPTED_ORDER, orders.setUpOrderData(screen, order("Driving_To_Client")));
        assertEquals(41, orders.getOrderId());
        // The lowercase spelling returns null; the controller is already in ACCEPTED_ORDER from
        // the line before.
        assertNull(orders.setUpOrderData(screen, order("driving_to_client")));
        assertEquals(PICKED_UP_CLIENT, orders.setUpOrderData(screen, order("picked")));
        assertEquals(DROPPED_CLIENT, orders.setUpOrderData(screen, order("dropped")));
        // No order in progress any more: back to Get my ride.
        assertEquals(GET_MY_RIDE, orders.setUpOrderData(screen, null));

        // While the user is booking, an init_device without an order in progress changes nothing.
        orders.replaceOrderState(new PlaceOrderFragment());
        // While in PLACE_ORDER, a missing order and a "searching" order both return null, and the
        // state stays PLACE_ORDER.
        assertNull(orders.setUpOrderData(screen, null));
        assertNull(orders.setUpOrderData(screen, order("searching")));
        assertEquals(PLACE_ORDER, orders.getCurrentOrderState());
    }

    /**
     * Builds the order through Gson from JSON keys id and state, with the id fixed at 41 so
     * getOrderId can be checked.
     */
    private static InitiateDeviceResponse.Data order(String state) {
        return new Gson().fromJson("{\"id\":41,\"state\":\"" + state + "\"}", InitiateDeviceResponse.Data.class);
    }
}
