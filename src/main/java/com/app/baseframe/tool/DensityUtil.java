/*
 * Converts dp to pixels and reads the screen width from the current display metrics.
 */
package com.app.baseframe.tool;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero before truncating: 10.3 dp at density 2.0 gives 20.6 + 0.5,
        // which becomes 21, and -10.3 dp gives -21.
        return (int) (dpValue * scale + (dpValue < 0 ? -0.5f : 0.5f));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
