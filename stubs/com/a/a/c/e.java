// Stand-in for Universal Image Loader's obfuscated StorageUtils check (com.a.a.c.e): whether the app may write external storage.
package com.a.a.c;

import android.content.Context;
import android.content.pm.PackageManager;

public final class e {
	public static boolean a(Context context) {
		return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
	}
}
