/*
 * Converts dp to whole pixels using the display density.
 */
package io.carty.bidad.sdk;

import android.content.Context;

/**
 * Converts dp to pixels for the device's display density.
 */
public final class DensityUtil {
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel. At density 2.75, 10 dp gives 27.5 + 0.5, which
        // yields 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
