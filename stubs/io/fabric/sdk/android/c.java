// Stand-in for Fabric's obfuscated start call (io.fabric.sdk.android.c, Fabric.with): logs the kits it is given, never throws.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class c {
	public static void a(Context context, Object... kits) {
		Log.i("Fabric", "Started for " + (context == null ? null : context.getPackageName()) + " with " + Arrays.toString(kits));
	}
}
