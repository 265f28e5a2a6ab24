/*
 * Reads the display's pixel width and density into static fields on first use. Density, screen
 * width and dp-to-pixel conversion are then served from that cache.
 */
package app.util2;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int screenWidth;

    public static float density;

    /**
     * Once this is true, later calls ignore their context. The cached values never refresh, even
     * if widthPixels later changes, for example after a rotation.
     */
    public static boolean initialized;


    public static float getDensity(Context context) {
        initDisplayMetrics(context);
        return density;
    }

    public static int dpToPx(Context context, float dpValue) {
        initDisplayMetrics(context);
        // Rounds the same way as AppUtils.dpToPx: 2dp at density 2.75 gives 5.5 + 0.5 = 6.
        return (int) (density * dpValue + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        initDisplayMetrics(context);
        return screenWidth;
    }

    public static void initDisplayMetrics(Context context) {
        if (!initialized) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels; //get screen's heights
            density = displayMetrics.density; // get density
            float scaleDensity = displayMetrics.scaledDensity;
            int densityDpi = displayMetrics.densityDpi; // get px/inch
            float xdpi = displayMetrics.xdpi;
            float ydpi = displayMetrics.ydpi;
            initialized = true;
        }
    }

}
