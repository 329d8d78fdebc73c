package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;

/**
 * Sends nothing. connect only registers this object under "client_picked_up", and its inherited
 * callbacks ignore messages, so any arguments are unused.
 */
public class PickUpClientWSService extends BaseWSService {

    public PickUpClientWSService(Context context, OnWSServiceCompleteListener listener){
        super(context, "client_picked_up", listener);
    }

    @Override
    public void connect(Object... objects) {
        registerWSListener();
    }
}
