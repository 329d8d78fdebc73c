/*
 * Fetches announcements with the given parameters in one call. On "data_retrieved" the payload is
 * cast to Announcements, and only the value of its getAnnouncements() is forwarded, so the
 * listener never sees the wrapper object.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetAnnouncementsApiService;
import com.welronex.viewcontrollers.entities.Announcements;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetAnnouncementsParameters;

public class GetAnnouncementsApiModel extends BaseApiModel {

    public GetAnnouncementsApiModel(Context context, GetAnnouncementsParameters param, OnModelCompleteListener onModelCompleteListener) {
        super("get_announcements", onModelCompleteListener);
        GetAnnouncementsApiService getAnnouncementsApiService = new GetAnnouncementsApiService(context, this);
        getAnnouncementsApiService.connect(param);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        if (operationTag.equals("data_retrieved")) {
            // A payload of another type throws ClassCastException here, before anything reaches
            // the listener.
            Announcements announcements = (Announcements) o;
            getOnModelCompleteListener().onSuccess(getOperationTag(), announcements.getAnnouncements());
        }
    }
}
