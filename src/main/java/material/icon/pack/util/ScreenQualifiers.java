/*
 * Turns the current configuration into resource-qualifier style names: the screen size class and
 * the density bucket.
 */
package material.icon.pack.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenQualifiers {
    public static String getScreenSizeName(Context context) {
        // screenLayout packs several fields into one int; masking keeps only the size bits, so
        // LARGE combined with other flags still gives "large".
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                // Any other size value, including SCREENLAYOUT_SIZE_UNDEFINED, gives "undefined".
                return "undefined";
        }
    }

    public static String getDensityBucket(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Thresholds are checked from highest down, so each result is the largest bucket the
        // density reaches: 2.625 gives xhdpi, 0.75 gives ldpi.
        if (density >= 4.0) {
            return "xxxhdpi";
        } else if (density >= 3.0) {
            return "xxhdpi";
        } else if (density >= 2.0) {
            return "xhdpi";
        } else if (density >= 1.5) {
            return "hdpi";
        } else if (density >= 1.0) {
            return "mdpi";
        } else {
            return "ldpi";
        }
    }
}
