package com.obtador.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from text or a string resource.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int textId) {
        // Any int picks this overload, so a number meant to be shown as text must be turned into a
        // String first.
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }
}
