/*
 * Stand-in for Google Play services BitmapDescriptor: names the image of a marker icon.
 */
package com.google.android.gms.maps.model;

/**
 * A marker icon, kept as the drawable resource it comes from.
 */
public class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
