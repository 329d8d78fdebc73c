package com.welronex.utilties;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the latest Google Tag Manager container holder loaded by MondoApplication.
 */
public class ContainerHolderSingleton {
    private static ContainerHolder sContainerHolder;

    public static void setContainerHolder(ContainerHolder containerHolder) {
        sContainerHolder = containerHolder;
    }

    /**
     * Registers the app's callbacks again whenever a newer container becomes available.
     */
    public static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            registerCallbacksForContainer(containerHolder.getContainer());
        }

        /**
         * The app defines no function-call macros or tags of its own, so there is nothing to
         * register on the container.
         */
        public static void registerCallbacksForContainer(Container container) {
        }
    }
}
