package proxy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The one place that asks the package manager for a package's info.
 */
public final class PackageManagerProxy {

    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, flags);
    }
}
