package material.icon.pack.util;

import proxy.PackageManagerProxy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.crashlytics.android.Crashlytics;

public final class AppVersionUtil extends Activity {

    /**
     * This has a side effect: a true result stores the new build, so later calls return false
     * until the versionCode rises again. Example: stored 1 and installed 5 gives true and stores
     * 5.
     */
    public static Boolean isNewVersion(Context context) {
    	/* Get the Current Build from preferences */
        int currentBuild = SettingsPrefs.getCurrentBuild(context);

    	/* Get the version code of the installed package, 0 if it is not found */
        int buildId = 0;
        // If the lookup fails, buildId stays 0. That never beats the stored build (default 1), so
        // the result is false.
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo pInfo = PackageManagerProxy.getPackageInfo(pm, context.getPackageName(), 0);
                buildId = pInfo.versionCode;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

		/* Compare the current build from preferences with the Build from the package */
		Boolean isNewBuild = false;
		// A lower installed versionCode returns false and leaves the stored build unchanged.
		if (buildId > currentBuild) {
			isNewBuild = true;
			/* Update the current build with the one from the package */
            SettingsPrefs.setCurrentBuild(context, buildId);
		}

		return isNewBuild;
	}
	
	
	public static String getVersionName(Context context) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				PackageInfo pInfo = PackageManagerProxy.getPackageInfo(pm, context.getPackageName(), 0);
				versionName = pInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
                Crashlytics.logException(e);
			}
		}
		// Null when there is no package manager or the package lookup throws.
		return versionName;
	}
	
	
}
