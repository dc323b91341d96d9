// Stand-in for Fabric's start call (Fabric.with; Fabric is not served): logs the kits it is given, never throws.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
	public static void with(Context context, Object... kits) {
		Log.i("Fabric", "Started for " + (context == null ? null : context.getPackageName()) + " with " + Arrays.toString(kits));
	}
}
