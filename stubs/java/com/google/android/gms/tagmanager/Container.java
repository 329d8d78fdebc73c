// Stand-in for Play services' Tag Manager Container (not served here): a loaded container; none is loaded
// here.
package com.google.android.gms.tagmanager;

public final class Container {
    private Container() {
    }
}
