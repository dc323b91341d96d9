/*
 * Stores the user's chosen theme and resolves the theme mode, 0 or 1, from three sources in
 * priority order.
 */
package material.icon.pack.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import ddt.material.icon.pack.R;

public final class ThemePrefs {

    private static String prefsName = "my_prefs";
    private static String appThemeKey = "app_theme";

    /**
     * @param context the context.
     * @return the set theme.
     */
    public static int getAppTheme(final Context context) {
        // Defaults to 1, so with no stored choice getThemeMode never reaches the system night-mode
        // check.
        return getPreferences(context).getInt(appThemeKey, 1);
    }

    /**
     * @param context the context
     * @param theme   the theme to set
     */
    public static void setAppTheme(final Context context, int theme) {
        getPreferences(context).edit().putInt(appThemeKey, theme).apply();
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * A themetype resource of 0 or 1 fixes the mode regardless of preference; otherwise a stored 0
     * or 1 wins; only other stored values fall back to the system night mode. Example: themetype
     * 2, app theme 2, night mode on gives 1; night mode undefined gives 0.
     */
    public static int getThemeMode(Context context) {
        int themeType = context.getResources().getInteger(R.integer.themetype);
        int appTheme = ThemePrefs.getAppTheme(context);
        if (themeType == 0) {
            return 0;
        } else if (themeType == 1) {
            return 1;
        }

        if (appTheme == 0) {
            return 0;
        } else if (appTheme == 1) {
            return 1;
        }

        switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                return 0;
            case Configuration.UI_MODE_NIGHT_YES:
                return 1;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return 0;
        }

        return 0;
    }
}
