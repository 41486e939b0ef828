/*
 * Converts dp to pixels and sizes the square album thumbnails from the screen width.
 */
package com.garvaro.mc.utils;

import android.content.Context;

public class MetricsUtils {

    /**
     * 相册网格每行的列数与格间距（dp），与 ImageViewActivity 的 GridLayoutManager 和间距一致
     */
    private static final int IMAGE_COLUMNS = 4;
    private static final int IMAGE_SPACING_DP = 2;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 2 dp at density 2.75
        // gives 5.5 + 0.5 = 6.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 相册网格里一张缩略图的边长（px）
     */
    public static int getImageItemWidth(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Three gaps sit between four columns, and integer division drops the remainder, e.g.
        // width 1080 at density 3 gives (1080 - 6 * 3) / 4 = 265.
        return (screenWidth - dip2px(context, IMAGE_SPACING_DP) * (IMAGE_COLUMNS - 1)) / IMAGE_COLUMNS;
    }
}
