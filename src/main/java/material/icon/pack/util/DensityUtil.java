package material.icon.pack.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the display's logical density. At 320 dpi (density 2), 10 dp gives 20 px.
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }
}
