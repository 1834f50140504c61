/*
 * Stand-in for Google Play services BitmapDescriptor: the image of a marker icon.
 */
package com.google.android.gms.maps.model;

/**
 * A marker icon.
 */
public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
