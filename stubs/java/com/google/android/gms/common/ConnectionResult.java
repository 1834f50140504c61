/*
 * Stand-in for Google Play services ConnectionResult: the result codes callers compare.
 */
package com.google.android.gms.common;

/**
 * Result codes of a Play services check.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
