/*
 * Stand-in for Google Play services GooglePlayServicesUtil: the stand-in services are always
 * present.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Availability check of Play services.
 */
public class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** Always SUCCESS: the map stand-ins need nothing installed. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
