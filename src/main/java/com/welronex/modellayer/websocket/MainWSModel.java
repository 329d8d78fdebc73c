/*
 * Keeps the main WebSocket open and turns each server message into a listener call. The
 * constructor starts the service with no request, and every message comes back through onSuccess
 * with a tag: responses whose status is missing or "ok" are cast to the type for that tag and
 * their useful part is sent to the OnModelCompleteListener, while any other status becomes a
 * BaseError sent to onError. Connection opening and closing skip that listener and go to the
 * separate OnWebSocketListener.
 */
package com.welronex.modellayer.websocket;

import android.content.Context;

import com.welronex.modellayer.BaseWsModel;
import com.welronex.serverservices.websocketorders.MainWSService;
import com.welronex.serverservices.websocketorders.entities.OnWebSocketListener;
import com.welronex.serverservices.websocketorders.entities.responses.AcceptedOrderTaxiResponse;
import com.welronex.serverservices.websocketorders.entities.responses.BaseWSResponse;
import com.welronex.serverservices.websocketorders.entities.responses.ChatDriverResponse;
import com.welronex.serverservices.websocketorders.entities.responses.ClientInitiateOrderTaxiResponse;
import com.welronex.serverservices.websocketorders.entities.responses.DriverUpdatePositionResponse;
import com.welronex.serverservices.websocketorders.entities.responses.DropClientResponse;
import com.welronex.serverservices.websocketorders.entities.responses.GetCarTypesResponse;
import com.welronex.serverservices.websocketorders.entities.responses.InitiateDeviceResponse;
import com.welronex.serverservices.websocketorders.entities.responses.PickUpZoneDetailsResponse;
import com.welronex.serverservices.websocketorders.entities.responses.ServerCancelOrderResponse;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

/**
 * Model for the Main WebSocket
 */
public class MainWSModel extends BaseWsModel {

    /**
     * The only status value treated as success besides a missing status; it is compared with
     * equals, so case matters.
     */
    private final String OK_TAG = "ok";
    private final String ERROR_TAG = "error";
    /**
     * Exact chat text that turns a chat_received message into a call_driver notification.
     */
    private final String CALL_ME_REQUEST_TAG = "CALL_ME_REQUEST";

    /**
     * Receives connection opened and closed events; set once in the constructor.
     */
    private OnWebSocketListener mOnWebSocketListener;

    /**
     * Building the model connects at once, calling connect without a request, unlike the
     * single-request models; tag and listener go to the base class.
     */
    public MainWSModel(Context context, OnModelCompleteListener onModelCompleteListener, OnWebSocketListener onWebSocketListener) {
        super("main_websocket", onModelCompleteListener);
        mBaseWSService = new MainWSService(context, this);
        mBaseWSService.connect();
        mOnWebSocketListener = onWebSocketListener;
    }

    @Override
    public void onSuccess(String operationTag, Object object) {

        // The object must be a BaseWSResponse or a subclass; each case below casts it further to
        // the type matching the tag, so a tag paired with another response type throws
        // ClassCastException.
        BaseWSResponse baseWSResponse = (BaseWSResponse) object;
        // A missing status counts as ok. Any other status goes to the error branch, whatever the
        // tag.
        if (baseWSResponse.getStatus() == null || baseWSResponse.getStatus().equals(OK_TAG)) {
            // A tag with no case here produces no callback at all. Tags whose message carries
            // nothing needed use the one-argument onSuccess(operationTag).
            switch (operationTag) {
                case "init_device": {
                    InitiateDeviceResponse initiateDeviceResponse = (InitiateDeviceResponse) object;
                    getOnModelCompleteListener().onSuccess(operationTag, initiateDeviceResponse);
                    break;
                }
                case "client_init_order": {
                    ClientInitiateOrderTaxiResponse clientInitiateOrderTaxiResponse = (ClientInitiateOrderTaxiResponse) object;
                    // Switches the service's expected response class to AcceptedOrderTaxiResponse,
                    // the type the accepted_order case casts to, before the listener hears of the
                    // new order; only the order id is passed on.
                    mBaseWSService.setResponseClass(AcceptedOrderTaxiResponse.class);
                    getOnModelCompleteListener().onSuccess(operationTag, clientInitiateOrderTaxiResponse.getData().getOrderId());
                    break;
                }
                case "driver_update_position": {
                    DriverUpdatePositionResponse driverUpdatePositionResponse = (DriverUpdatePositionResponse) object;
                    getOnModelCompleteListener().onSuccess(operationTag, driverUpdatePositionResponse.getData());
                    break;
                }
                case "client_cancel_order": {
                    getOnModelCompleteListener().onSuccess(operationTag);
                    break;
                }
                case "server_cancel_order": {
                    ServerCancelOrderResponse serverCancelOrderResponse = (ServerCancelOrderResponse) object;
                    // Only the reason text from the cancel data is forwarded.
                    getOnModelCompleteListener().onSuccess(operationTag, serverCancelOrderResponse.getData().getReason());
                    break;
                }
                case "accepted_order": {
                    AcceptedOrderTaxiResponse acceptedOrderTaxiResponse = (AcceptedOrderTaxiResponse) object;
                    AcceptedOrderTaxiResponse.Data data = acceptedOrderTaxiResponse.getData();
                    // The Order is built from the data together with the response timestamp, so
                    // the listener gets one object carrying both.
                    Order order = new Order(data, acceptedOrderTaxiResponse.getTimeStamp());
                    getOnModelCompleteListener().onSuccess(operationTag, order);
                    break;
                }
                case "not_show": {
                    getOnModelCompleteListener().onSuccess(operationTag);
                    break;
                }
                case "driver_late": {
                    getOnModelCompleteListener().onSuccess(operationTag);
                    break;
                }
                case "client_picked_up": {
                    getOnModelCompleteListener().onSuccess(operationTag);
                    break;
                }
                case "driver_buzz": {
                    getOnModelCompleteListener().onSuccess(operationTag);
                    break;
                }
                case "client_drop": {
                    DropClientResponse dropClientResponse = (DropClientResponse) object;
                    getOnModelCompleteListener().onSuccess(operationTag, dropClientResponse.getData());
                    break;
                }
                case "another_session": {
                    getOnModelCompleteListener().onSuccess(operationTag);
                    break;
                }
                case "get_car_types": {
                    GetCarTypesResponse getCarTypesResponse = (GetCarTypesResponse) object;
                    getOnModelCompleteListener().onSuccess(operationTag, getCarTypesResponse.getData());
                    break;
                }
                case "emergency": {
                    getOnModelCompleteListener().onSuccess(operationTag);
                    break;
                }
                case "ip_blocked": {
                    getOnModelCompleteListener().onSuccess(operationTag);
                    break;
                }
                case "requests_limit_reached": {
                    getOnModelCompleteListener().onSuccess(operationTag);
                    break;
                }
                case "chat_received": {
                    ChatDriverResponse chatDriverResponse = (ChatDriverResponse) object;

                    //we switch the tag if driver is calling
                    if (chatDriverResponse.getData().getMessage().equals(CALL_ME_REQUEST_TAG)) {
                        getOnModelCompleteListener().onSuccess("call_driver", chatDriverResponse.getData().getMessage());
                    } else {
                        getOnModelCompleteListener().onSuccess(operationTag, chatDriverResponse.getData().getMessage());
                    }
                    break;
                }
                case "get_pick_up_zone_details": {
                    PickUpZoneDetailsResponse pickUpZoneDetailsResponse = (PickUpZoneDetailsResponse) object;
                    // Only the zone from the response data is forwarded.
                    getOnModelCompleteListener().onSuccess(operationTag, pickUpZoneDetailsResponse.getData().getZone());
                    break;
                }
            }
        } else {
            // Only the first error is reported, so the list must hold at least one entry; an empty
            // list throws here instead of calling onError.
            BaseWSResponse.Error error = baseWSResponse.getErrors().get(0);
            BaseError baseError = new BaseError();
            try {
                // The code arrives as text: "42" becomes 42, but "E42" throws
                // NumberFormatException, which is caught and printed, leaving the code at whatever
                // BaseError starts with while the message is still set and onError still fires.
                baseError.setCode(Integer.valueOf(error.getCode()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            baseError.setMessage(error.getMessage());
            getOnModelCompleteListener().onError(operationTag, baseError);
        }
    }

    @Override
    public void onConnected() {
        // Connection events go only to the OnWebSocketListener, never to the
        // OnModelCompleteListener.
        mOnWebSocketListener.onWebSocketConnected();
    }

    @Override
    public void onClosed() {
        // Closing is reported the same way, with no tag or payload.
        mOnWebSocketListener.onWebSocketClosed();
    }
}
