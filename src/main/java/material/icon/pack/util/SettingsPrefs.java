/*
 * Reads and writes single app settings as typed values in one private SharedPreferences file, each
 * getter with a fixed default. Setters use apply(), which updates the in-memory values at once and
 * writes to disk in the background, so a read right after a set already sees the new value.
 */
package material.icon.pack.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsPrefs {

    /**
     * ThemePrefs opens the same file name, so keys here must stay distinct from its app_theme key.
     */
    private static String prefsName = "my_prefs";
    private static String numberColumnsKey = "number_columns";
    private static String currentBuildKey = "current_build";
    private static String iabErrorKey = "iab_error";
    private static String changeThemeBypassKey = "change_theme_bypass";
    private static String licenseCheckKey = "license_check";
    private static String removeAppKey = "remove_app";

    private static SharedPreferences getPrefs(final Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static int getNumberColumns(final Context context) {
        // Defaults to 2 columns when never set.
        return getPrefs(context).getInt(numberColumnsKey, 2);
    }

    public static void setNumberColumns(final Context context, int columns) {
        getPrefs(context).edit().putInt(numberColumnsKey, columns).apply();
    }

    public static int getCurrentBuild(final Context context) {
        // Default 1: isNewVersion reports a new build only when the installed versionCode exceeds
        // the stored value, so a first run at versionCode 1 is not new, while versionCode 2 is and
        // gets stored.
        return getPrefs(context).getInt(currentBuildKey, 1);
    }

    public static void setCurrentBuild(final Context context, int build) {
        getPrefs(context).edit().putInt(currentBuildKey, build).apply();
    }

    /* Has there been an IAB error? */
    public static Boolean getIabError(final Context context) {
        return getPrefs(context).getBoolean(iabErrorKey, false);
    }

    public static void setIabError(final Context context, Boolean iabError) {
        getPrefs(context).edit().putBoolean(iabErrorKey, iabError).apply();
    }

    public static Boolean isChangeThemeBypass(Context context) {
        return getPrefs(context).getBoolean(changeThemeBypassKey, false);
    }

    public static void setChangeThemeBypass(Context context, Boolean bypass) {
        getPrefs(context).edit().putBoolean(changeThemeBypassKey, bypass).apply();
    }

    public static Boolean isLicenseCheck(final Context context) {
        return getPrefs(context).getBoolean(licenseCheckKey, false);
    }

    public static void setLicenseCheck(final Context context, Boolean licenseCheck) {
        getPrefs(context).edit().putBoolean(licenseCheckKey, licenseCheck).apply();
    }

    public static void setRemoveApp(final Context context, int removeApp) {
        getPrefs(context).edit().putInt(removeAppKey, removeApp).apply();
    }

}
