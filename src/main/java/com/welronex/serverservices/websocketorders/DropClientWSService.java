/*
 * Sends nothing. connect only registers this object under "client_drop", and its inherited
 * callbacks ignore incoming messages, so any arguments are unused.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;

public class DropClientWSService extends BaseWSService {

    public DropClientWSService(Context context, OnWSServiceCompleteListener listener) {
        super(context, "client_drop", listener);
    }

    @Override
    public void connect(Object... objects) {
        registerWSListener();
    }
}
