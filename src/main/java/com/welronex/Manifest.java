/*
 * Holds the app's two custom permission names as string constants prefixed with its package.
 */
package com.welronex;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.welronex.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE = "com.welronex.permission.C2D_MESSAGE";
    }
}
