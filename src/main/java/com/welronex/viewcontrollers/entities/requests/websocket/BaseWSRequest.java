/*
 * Stamps each request built from it with the current time in milliseconds, the given message type
 * number and the Firebase device token.
 */
package com.welronex.viewcontrollers.entities.requests.websocket;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welronex.serverservices.websocketorders.entities.BaseWSReqRes;

public class BaseWSRequest extends BaseWSReqRes {


    public BaseWSRequest(int messageType) {
        super();
        setTimeStamp(System.currentTimeMillis());
        setType(messageType);
        setFireBaseDeviceToken(FirebaseInstanceId.getInstance().getToken());


    }
}
