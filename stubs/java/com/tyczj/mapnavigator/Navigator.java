/*
 * Stand-in for com.tyczj.mapnavigator.Navigator (directions from Google's directions service):
 * no service is asked and no route is drawn; each request is only recorded.
 */
package com.tyczj.mapnavigator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A directions request between two points for a map.
 */
public class Navigator {

    private static final List<Navigator> sRequests = new ArrayList<Navigator>();

    private final LatLng mStart;
    private final LatLng mEnd;

    public Navigator(GoogleMap map, LatLng start, LatLng end) {
        // The map is not kept, because nothing is ever drawn on it.
        mStart = start;
        mEnd = end;
    }

    /** Records the request; see getRequests. */
    public void findDirections(boolean findAlternatives) {
        synchronized (sRequests) {
            sRequests.add(this);
        }
    }

    public LatLng getStart() {
        return mStart;
    }

    public LatLng getEnd() {
        return mEnd;
    }

    /** Test hook: the navigators findDirections was called on, oldest first. */
    public static List<Navigator> getRequests() {
        synchronized (sRequests) {
            return new ArrayList<Navigator>(sRequests);
        }
    }

    /** Test hook: forgets the recorded requests. */
    public static void clearRequests() {
        synchronized (sRequests) {
            sRequests.clear();
        }
    }
}
