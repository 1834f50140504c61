package com.obtador.utils;

import android.content.Context;

/**
 * Converts between dp and px with the screen density.
 */
public class MetricUtils {

    public static float calculatePx(Context context, float dp) {
        // At density 2.0, 10 dp gives 20 px, and calculateDp turns 20 px back into 10 dp.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float calculateDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
