/*
 * Reports whether the device runs API level Lollipop or newer.
 */
package material.icon.pack.util;

import android.os.Build;

public final class BuildUtil {

    public static Boolean isAtLeastLollipop() {
        final int sdkVersion = Build.VERSION.SDK_INT;

        return sdkVersion >= Build.VERSION_CODES.LOLLIPOP;
    }
}
