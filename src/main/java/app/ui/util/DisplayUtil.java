/*
 * Each method turns the screen width in pixels into a cover height, going through cellWidth for
 * the multi-column rows; integer division rounds every step down.
 */
package app.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Cover heights in px for the light-app rows, from the screen width: a full-width banner (16:9),
 * a cell of a three-column poster row (3:4) and of a two-column video row (16:9). The int argument
 * is the gap between cells, in dp.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int getBannerHeight(Context context) {
        return screenWidth(context) * 9 / 16;
    }

    public static int getVideoCoverHeight(Context context, int gapDp) {
        return cellWidth(context, 3, gapDp) * 4 / 3;
    }

    public static int getTvCoverHeight(Context context, int gapDp) {
        return cellWidth(context, 2, gapDp) * 9 / 16;
    }

    private static int cellWidth(Context context, int columns, int gapDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int gap = Math.round(gapDp * metrics.density);
        // Gaps sit on both outer edges and between the cells, so there are columns + 1 of them.
        // For example, width 1080 at density 3 with a 4 dp gap gives 12 px; three columns give
        // (1080 - 48) / 3 = 344 and a poster height of 458.
        return (metrics.widthPixels - gap * (columns + 1)) / columns;
    }

    private static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
