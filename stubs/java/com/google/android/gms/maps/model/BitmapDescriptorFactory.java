/*
 * Stand-in for Google Play services BitmapDescriptorFactory: makes marker icons.
 */
package com.google.android.gms.maps.model;

/**
 * Factory of marker icons.
 */
public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // resourceId is ignored, so all icons made here are alike.
        return new BitmapDescriptor();
    }
}
