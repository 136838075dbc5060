/*
 * Converts dp to px at the app's display density, rounding to the nearest pixel.
 */
package com.qq.e.comm.plugin.util;

import android.content.Context;

public class DisplayUtil {
    /** For example, 32 dp at density 3 gives 96. */
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds the value: 11 dp at density 1.5 is 16.5, and becomes
        // 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
