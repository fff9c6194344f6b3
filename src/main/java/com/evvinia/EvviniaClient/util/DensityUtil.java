package com.evvinia.EvviniaClient.util;

import android.content.Context;

/**
 * 尺寸换算。
 */
public final class DensityUtil {
    /**
     * dp to px by the display's density, rounded; 48 dp at density 2 gives 96 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
