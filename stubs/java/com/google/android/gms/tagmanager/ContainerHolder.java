// Stand-in for Play services' Tag Manager ContainerHolder (not served here): the status of a container
// load; no container is ever loaded here.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

public final class ContainerHolder {
    private final Status mStatus;

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    ContainerHolder(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }

    public Container getContainer() {
        return null;
    }

    /**
     * No newer container ever becomes available here, so the listener is never called.
     */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
    }
}
