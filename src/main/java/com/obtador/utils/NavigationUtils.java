package com.obtador.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts turn-by-turn navigation in an external app. Without such an app startActivity throws
 * ActivityNotFoundException, which callers catch to open the in-app map instead.
 */
public class NavigationUtils {

    public static void startNavigation(Context context, double latitude, double longitude) {
        // A double always prints with a dot, whatever the device locale, e.g.
        // google.navigation:q=35.05,-85.31.
        Uri uri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
