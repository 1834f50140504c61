package com.obtador.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a phone number, e-mail address or web address to the app that handles it.
 */
public class IntentUtils {

    /**
     * Opens the dialer with the number filled in; nothing is called yet.
     */
    public static void dial(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }

    public static void email(Context context, String address) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)));
    }

    /**
     * Adds "http://" when the address has no scheme, e.g. "www.example.com".
     */
    public static void showUrl(Context context, String url) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
