// Stand-in for Play services' Tag Manager (not served here): no container can be fetched here, so a load
// answers with a failed ContainerHolder, and the data layer takes events without effect.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class TagManager {
    private static TagManager sInstance;
    private final DataLayer mDataLayer = new DataLayer();

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TagManager();
        }
        return sInstance;
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        PendingResult<ContainerHolder> pending = new PendingResult<>();
        pending.setResult(new ContainerHolder(new Status(7, "Tag Manager is not available on this device")));
        return pending;
    }
}
