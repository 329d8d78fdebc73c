/*
 * Receives every message on the main websocket, decodes it with Gson and reports it to the
 * OnWSServiceCompleteListener. connect only registers this object under "main_websocket"; it sends
 * nothing. Each message is first read as a BaseWSResponse envelope to get its status and numeric
 * type. Errors then go to onError; otherwise the type picks the concrete response class, and
 * onSuccess is called with a string tag for the event. Several of these tags repeat the order tags
 * of the sending services, such as "init_device" or "get_car_types", so a listener can pair
 * replies with requests. Connection open and close are forwarded as onConnected and onClosed.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.serverservices.websocketorders.entities.responses.AcceptedOrderTaxiResponse;
import com.welronex.serverservices.websocketorders.entities.responses.AnotherSessionResponse;
import com.welronex.serverservices.websocketorders.entities.responses.BaseWSResponse;
import com.welronex.serverservices.websocketorders.entities.responses.ChatDriverResponse;
import com.welronex.serverservices.websocketorders.entities.responses.ClientCancelOrderTaxiResponse;
import com.welronex.serverservices.websocketorders.entities.responses.ClientInitiateOrderTaxiResponse;
import com.welronex.serverservices.websocketorders.entities.responses.DriverBuzzResponse;
import com.welronex.serverservices.websocketorders.entities.responses.DriverLateResponse;
import com.welronex.serverservices.websocketorders.entities.responses.DriverUpdatePositionResponse;
import com.welronex.serverservices.websocketorders.entities.responses.DropClientResponse;
import com.welronex.serverservices.websocketorders.entities.responses.GetCarTypesResponse;
import com.welronex.serverservices.websocketorders.entities.responses.InitiateDeviceResponse;
import com.welronex.serverservices.websocketorders.entities.responses.IpBlockedResponse;
import com.welronex.serverservices.websocketorders.entities.responses.NotShowResponse;
import com.welronex.serverservices.websocketorders.entities.responses.PickUpOrderResponse;
import com.welronex.serverservices.websocketorders.entities.responses.PickUpZoneDetailsResponse;
import com.welronex.serverservices.websocketorders.entities.responses.RequestsLimitReachedResponse;
import com.welronex.serverservices.websocketorders.entities.responses.ServerCancelOrderResponse;

import java.util.ArrayList;

/**
 * Handles the receiving side, while the other services in this package only send or register.
 */
public class MainWSService extends BaseWSService {

    // All responses return a type, and depending on the type they are parsed into the
    // needed object

    private final int RESPONSE_TYPE_INITIATE_DEVICE = 0,
            RESPONSE_TYPE_CLIENT_INITIATE_ORDER = 2,
            RESPONSE_TYPE_DRIVER_UPDATE_POSITION = 6,
            RESPONSE_TYPE_CLIENT_CANCEL_ORDER = 9,
            RESPONSE_TYPE_SERVER_CANCEL_ORDER = 10,
            RESPONSE_TYPE_ACCEPTED_ORDER = 12,
            RESPONSE_TYPE_DRIVER_BUZZ = 15,
            RESPONSE_TYPE_CLIENT_NOT_SHOW = 19,
            RESPONSE_TYPE_DRIVER_LATE = 25,
            RESPONSE_TYPE_DRIVER_CHAT_OR_CALL = 27,
            RESPONSE_TYPE_CLIENT_PICKED_UP = 29,
            RESPONSE_TYPE_CLIENT_DROPPED = 30,
            RESPONSE_TYPE_ANOTHER_SESSION = 34,
            RESPONSE_TYPE_GET_CAR_TYPES = 35,
            RESPONSE_TYPE_EMERGENCY = 36,
            RESPONSE_TYPE_REQUESTS_LIMIT_REACHED = 37,
            RESPONSE_TYPE_IP_BLOCKED = 38,
            RESPONSE_TYPE_PICKUP_LOCATION_ZONE_DETAILS = 42;

    /**
     * Compared against the envelope status. Any other status, including a missing one, takes the
     * dispatch path, because the comparison starts from this constant.
     */
    private final String ERROR_TAG = "error";

    public MainWSService(Context context, OnWSServiceCompleteListener listener) {
        super(context, "main_websocket", listener);
    }

    /**
     * The arguments are ignored. Registering under the tag is what lets this service receive
     * websocket events.
     */
    @Override
    public void connect(Object... objects) {
        registerWSListener();
    }

    @Override
    public void onWebsocketMessage(String msg) {

        // Two nested handlers give three outcomes. A well-formed envelope is dispatched. A message
        // that fails envelope parsing is read again as a single Error. A message that fails both
        // goes to onWebsocketError, which only logs it. A JsonSyntaxException thrown by getObject
        // inside the switch also reaches the inner handler, so a bad payload for a known type is
        // reported through onError.
        try {
            try {
                // First parse the base response to find out the status and the type
                BaseWSResponse baseWSResponse = this.mGson.fromJson(msg, BaseWSResponse.class);
                // If Gson yields no object, the message is dropped silently and no listener
                // callback runs.
                if (baseWSResponse == null) {
                    return;
                }

                // check whether we have status error
                if (ERROR_TAG.equals(baseWSResponse.getStatus())) {

                    // if so pass on the errors of the response
                    mOnWSServiceCompleteListener.onError(baseWSResponse.getErrors());

                } else {

                    // When the message arrives it must be parsed accordingly
                    //and notify its particular listener
                    switch (baseWSResponse.getType()) {
                        // Each case parses the whole msg again, this time into its own class, to
                        // read the fields beyond the envelope. For example, {"type":6,...} with a
                        // status other than "error" becomes a DriverUpdatePositionResponse,
                        // delivered as onSuccess("driver_update_position", response).
                        case RESPONSE_TYPE_INITIATE_DEVICE:
                            InitiateDeviceResponse initiateDeviceResponse = (InitiateDeviceResponse) getObject(msg, InitiateDeviceResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("init_device", initiateDeviceResponse);
                            break;

                        // The tag equals ClientInitiateOrderTaxiWSService's order tag.
                        case RESPONSE_TYPE_CLIENT_INITIATE_ORDER:
                            ClientInitiateOrderTaxiResponse clientInitiateOrderTaxiResponse = (ClientInitiateOrderTaxiResponse) getObject(msg, ClientInitiateOrderTaxiResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("client_init_order", clientInitiateOrderTaxiResponse);
                            break;

                        case RESPONSE_TYPE_DRIVER_UPDATE_POSITION:
                            DriverUpdatePositionResponse driverUpdatePositionResponse = (DriverUpdatePositionResponse) getObject(msg, DriverUpdatePositionResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("driver_update_position", driverUpdatePositionResponse);
                            break;

                        // The tag equals ClientCancelOrderWSService's order tag. A cancellation
                        // started by the server arrives as type 10 under a different tag.
                        case RESPONSE_TYPE_CLIENT_CANCEL_ORDER:
                            ClientCancelOrderTaxiResponse clientCancelOrderTaxiResponse = (ClientCancelOrderTaxiResponse) getObject(msg, ClientCancelOrderTaxiResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("client_cancel_order", clientCancelOrderTaxiResponse);
                            break;

                        case RESPONSE_TYPE_SERVER_CANCEL_ORDER:
                            ServerCancelOrderResponse serverCancelOrderResponse = (ServerCancelOrderResponse) getObject(msg, ServerCancelOrderResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("server_cancel_order", serverCancelOrderResponse);
                            break;

                        // An accepted order is pushed by the server; no sending service in this
                        // package uses the tag "accepted_order".
                        case RESPONSE_TYPE_ACCEPTED_ORDER:
                            AcceptedOrderTaxiResponse acceptedOrderTaxiResponse = (AcceptedOrderTaxiResponse) getObject(msg, AcceptedOrderTaxiResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("accepted_order", acceptedOrderTaxiResponse);
                            break;

                        case RESPONSE_TYPE_DRIVER_BUZZ:
                            DriverBuzzResponse buzzResponse = (DriverBuzzResponse) getObject(msg, DriverBuzzResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("driver_buzz", buzzResponse);
                            break;

                        case RESPONSE_TYPE_CLIENT_NOT_SHOW:
                            NotShowResponse notShowResponse = (NotShowResponse) getObject(msg, NotShowResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("not_show", notShowResponse);
                            break;

                        case RESPONSE_TYPE_DRIVER_LATE:
                            DriverLateResponse driverLateResponse = (DriverLateResponse) getObject(msg, DriverLateResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("driver_late", driverLateResponse);
                            break;

                        // A driver chat message or call arrives under "chat_received", not under
                        // ChatSendWSService's "chat_send" tag.
                        case RESPONSE_TYPE_DRIVER_CHAT_OR_CALL:
                            ChatDriverResponse chatDriverResponse = (ChatDriverResponse) getObject(msg, ChatDriverResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("chat_received", chatDriverResponse);
                            break;

                        // The tag equals PickUpClientWSService's order tag.
                        case RESPONSE_TYPE_CLIENT_PICKED_UP:
                            PickUpOrderResponse pickUpOrderResponse = (PickUpOrderResponse) getObject(msg, PickUpOrderResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("client_picked_up", pickUpOrderResponse);
                            break;

                        // The tag equals DropClientWSService's order tag.
                        case RESPONSE_TYPE_CLIENT_DROPPED:
                            DropClientResponse dropClientResponse = (DropClientResponse) getObject(msg, DropClientResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("client_drop", dropClientResponse);
                            break;

                        case RESPONSE_TYPE_ANOTHER_SESSION:
                            AnotherSessionResponse anotherSessionResponse = (AnotherSessionResponse) getObject(msg, AnotherSessionResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("another_session", anotherSessionResponse);
                            break;

                        case RESPONSE_TYPE_GET_CAR_TYPES:
                            GetCarTypesResponse getCarTypesResponse= (GetCarTypesResponse) getObject(msg, GetCarTypesResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("get_car_types", getCarTypesResponse);
                            break;

                        // There is no dedicated class here: the emergency reply is delivered as
                        // the plain BaseWSResponse envelope type.
                        case RESPONSE_TYPE_EMERGENCY:
                            BaseWSResponse emergencyResponse= (BaseWSResponse) getObject(msg, BaseWSResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("emergency", emergencyResponse);
                            break;

                        // Request-limit and IP-block notices arrive through onSuccess, not
                        // onError. A listener must check these tags to react to them.
                        case RESPONSE_TYPE_REQUESTS_LIMIT_REACHED:
                            RequestsLimitReachedResponse requestsLimitReachedResponse=
                                    (RequestsLimitReachedResponse) getObject(msg, RequestsLimitReachedResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("requests_limit_reached",
                                    requestsLimitReachedResponse);
                            break;

                        case RESPONSE_TYPE_IP_BLOCKED:
                            IpBlockedResponse ipBlockedResponse= (IpBlockedResponse) getObject(msg, IpBlockedResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("ip_blocked", ipBlockedResponse);
                            break;

                        // The tag equals GetPickUpZoneDetailsWSService's order tag.
                        case RESPONSE_TYPE_PICKUP_LOCATION_ZONE_DETAILS:
                            PickUpZoneDetailsResponse pickUpZoneDetailsResponse= (PickUpZoneDetailsResponse) getObject(msg,
                                    PickUpZoneDetailsResponse.class);
                            mOnWSServiceCompleteListener.onSuccess("get_pick_up_zone_details",
                                    pickUpZoneDetailsResponse);
                            break;
                    }
                }

            } catch (JsonSyntaxException e) {

                // The message isn't in the format of BaseWSResponse, so parse it as a single error

                ArrayList<BaseWSResponse.Error> errors = new ArrayList<>();
                // The whole msg is read as one BaseWSResponse.Error and wrapped in a one-element
                // list, so onError receives a list just as on the status path. If this parse also
                // fails, the outer handler catches it.
                BaseWSResponse.Error baseError = this.mGson.fromJson(msg, BaseWSResponse.Error.class);
                errors.add(baseError);

                mOnWSServiceCompleteListener.onError(errors);
            }
        } catch (JsonSyntaxException ex) {
            // The message couldn't be parsed as an error either
            onWebsocketError(ex);
        }
    }

    @Override
    public void onWebSocketConnected() {
        // Unlike the base class's empty callbacks, this forwards the connection event to the
        // listener.
        mOnWSServiceCompleteListener.onConnected();
    }

    @Override
    public void onWebSocketClosed() {
        // Forwards the close event to the listener.
        mOnWSServiceCompleteListener.onClosed();
    }

    /**
     * Returns Object, so every caller casts the result to the class it passed; if the cast and the
     * class ever differ, the call fails at run time.
     */
    private <T> Object getObject(String objectString, Class<T> clazz) {
        return this.mGson.fromJson(objectString, clazz);
    }
}
