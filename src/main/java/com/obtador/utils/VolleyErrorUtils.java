/*
 * Maps a failed Volley request to a message for the user: a timeout and a missing connection each
 * get a fixed text, and any other error gets the server-down string resource.
 */
package com.obtador.utils;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obtador.R;

/**
 * Turns a failed Volley request into a message for the user.
 */
public class VolleyErrorUtils {

    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return "The server did not answer in time.";
        }
        // Checked after the timeout case; every other kind of error falls through to the resource
        // text.
        if (error instanceof NoConnectionError) {
            return "Network is not reachable";
        }
        return context.getString(R.string.server_down);
    }
}
