/*
 * Stand-in for Google Play services CameraPosition: where the camera of a stand-in map points.
 */
package com.google.android.gms.maps.model;

/**
 * The camera's target and zoom.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * There is no tilt or bearing, unlike the real CameraPosition.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
