/*
 * Tracks which stage of the ride-order flow is active and holds the working Order. setUpOrderData
 * maps a server state string to an OrderState, and replaceOrderState maps a target screen's type
 * to one. Both store the new stage in mCurrentOrderState and return it, or return null when
 * nothing should change, so callers act only on a non-null result. Server data replaces the whole
 * Order, while the other setters edit the current one in place.
 */
package com.welronex.controllers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.welronex.serverservices.websocketorders.entities.responses.InitiateDeviceResponse;
import com.welronex.viewcontrollers.entities.DriverPosition;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.main.bookmyride.BaseInteractionFragment;
import com.welronex.viewcontrollers.main.bookmyride.acceptedorder.AcceptedOrderTaxiFragment;
import com.welronex.viewcontrollers.main.bookmyride.getride.GetRideFragment;
import com.welronex.viewcontrollers.main.bookmyride.pickup.PickedUpFragment;
import com.welronex.viewcontrollers.main.bookmyride.placeorder.PlaceOrderFragment;
import com.welronex.viewcontrollers.main.bookmyride.receipt.ReceiptFragment;
import com.welronex.viewcontrollers.main.bookmyride.sendingorder.SendingOrderFragment;
import com.welronex.viewcontrollers.main.bookmyride.sendingorder.SendingOrderFragment2;

public class OrderController
{
    private Context mContext;
    /**
     * Starts as an empty Order. setData and clearOrder replace it wholesale; the getters and
     * setters below read through it.
     */
    private Order mOrder;
    
    /**
     * Null until the first transition, so the first mapped state always differs from it.
     */
    private OrderState mCurrentOrderState = null;
    
    public OrderController(Context context)
    {
        setContext(context);
        setOrder(new Order());
    }
    
    /**
     * Returns null when the activity is null, the stage is unchanged, or an idle report is ignored
     * because a pre-trip stage is already active.
     */
    public synchronized OrderState setUpOrderData(Activity activity, InitiateDeviceResponse.Data data)
    {
        OrderState orderState;
        
        if (activity == null)
            return null;
        
        if (data != null)
        {
            // Matching is case-insensitive: "PICKED" becomes "picked" and maps to
            // PICKED_UP_CLIENT. Any unrecognized string maps to GET_MY_RIDE.
            switch (data.getState().toLowerCase())
            {
                case "driving_to_client":
                    orderState = OrderState.ACCEPTED_ORDER;
                    break;
                
                case "picked":
                    orderState = OrderState.PICKED_UP_CLIENT;
                    break;
                
                case "dropped":
                    orderState = OrderState.DROPPED_CLIENT;
                    break;
                
                default:
                    orderState = OrderState.GET_MY_RIDE;
                    break;
            }
    
            // Returns before setData, so an unchanged stage keeps the existing Order.
            if (getCurrentOrderState() == orderState)
                return null;
        
            // The Order is replaced before the ignore check. Example: the local stage is
            // PLACE_ORDER and the server sends an unknown state, giving GET_MY_RIDE. The Order is
            // overwritten, yet null is returned and the stage stays PLACE_ORDER.
            setData(data);
    
            // The mapping above can only produce GET_MY_RIDE among these three. It is dropped
            // while any pre-trip stage is active, so a server idle report does not override a
            // local pre-trip screen.
            switch (orderState)
            {
                case GET_MY_RIDE:
                case PLACE_ORDER:
                case SEARCH_RIDE:
                    if (checkIfOrderStateIsIgnored())
                        return null;
                
                    break;
            }
        }
        else
        {
            // Without server data, the same rule applies; otherwise the flow falls back to
            // GET_MY_RIDE.
            if (checkIfOrderStateIsIgnored())
                return null;
            
            orderState = OrderState.GET_MY_RIDE;
        }
        
        // Needed mainly for the no-data path. With data, the earlier check already guarantees the
        // stage differs.
        if (getCurrentOrderState() == orderState)
        {
            orderState = null;
        }
        else
        {
            setCurrentOrderState(orderState);
        }
        
        return orderState;
    }
    
    /**
     * Maps a screen class to its stage. An unrecognized screen returns null and leaves the stage
     * untouched.
     */
    public synchronized OrderState replaceOrderState(BaseInteractionFragment targetFragment)
    {
        OrderState orderState;
        
        if (targetFragment instanceof PlaceOrderFragment)
        {
            orderState = OrderState.PLACE_ORDER;
        }
        else if ((targetFragment instanceof SendingOrderFragment) || (targetFragment instanceof SendingOrderFragment2))
        {
            orderState = OrderState.SEARCH_RIDE;
        }
        else if (targetFragment instanceof AcceptedOrderTaxiFragment)
        {
            orderState = OrderState.ACCEPTED_ORDER;
        }
        else if (targetFragment instanceof PickedUpFragment)
        {
            orderState = OrderState.PICKED_UP_CLIENT;
        }
        else if (targetFragment instanceof ReceiptFragment)
        {
            orderState = OrderState.DROPPED_CLIENT;
        }
        else if (targetFragment instanceof GetRideFragment)
        {
            orderState = OrderState.GET_MY_RIDE;
        }
        else
        {
            return null;
        }
        
        // Returns null when the target screen's stage is already current, so callers skip
        // redundant transitions.
        if (getCurrentOrderState() == orderState)
        {
            orderState = null;
        }
        else
        {
            setCurrentOrderState(orderState);
        }
        
        return orderState;
    }

    /**
     * True only for the three pre-trip stages. It is false when no stage is set yet or a trip is
     * underway.
     */
    private boolean checkIfOrderStateIsIgnored()
    {
        return getCurrentOrderState() == OrderState.GET_MY_RIDE
                || getCurrentOrderState() == OrderState.PLACE_ORDER
                || getCurrentOrderState() == OrderState.SEARCH_RIDE;
    }
    
    public void clearOrder()
    {
        setOrder(new Order());
    }
    
    public void setContext(Context context)
    {
        mContext = context;
    }
    
    public Order getOrder()
    {
        return mOrder;
    }
    
    public void setOrder(Order order)
    {
        mOrder = order;
    }
    
    public long getOrderId()
    {
        return getOrder().getId();
    }
    
    public void setOrderId(long orderId)
    {
        getOrder().setId(orderId);
    }

    public String getDestination() {
        return getOrder().getDestination();
    }

    public void setDestination(String destination)
    {
        getOrder().setDestination(destination);
    }
    
    /**
     * Writes latitude and longitude separately into the current Order. A null latLng throws
     * NullPointerException.
     */
    public void setDestinationLatLng(LatLng latLng)
    {
        getOrder().setDestinationLat(latLng.latitude);
        getOrder().setDestinationLng(latLng.longitude);
    }
    
    public void setReviewed(boolean isReviewed)
    {
        getOrder().setReviewed(isReviewed);
    }
    
    private void setData(InitiateDeviceResponse.Data data)
    {
        setOrder(new Order(data));
    }
    
    public OrderState getCurrentOrderState()
    {
        return mCurrentOrderState;
    }
    
    public void setCurrentOrderState(OrderState currentOrderState)
    {
        mCurrentOrderState = currentOrderState;
    }
    
    public long getDriverId()
    {
        return getOrder().getDriverId();
    }
    
    public int getCarTypeId()
    {
        return getOrder().getCarTypeId();
    }
    
    public DriverPosition getDriverPosition()
    {
        return getOrder().getDriverPosition();
    }
    
    public enum OrderState
    {
        GET_MY_RIDE,
        PLACE_ORDER,
        SEARCH_RIDE,
        ACCEPTED_ORDER,
        PICKED_UP_CLIENT,
        DROPPED_CLIENT
    }
}
