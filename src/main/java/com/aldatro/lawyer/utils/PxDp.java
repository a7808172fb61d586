/*
 * Converts dp to pixels for the screen density.
 */
package com.aldatro.lawyer.utils;

import android.content.Context;

public class PxDp {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
