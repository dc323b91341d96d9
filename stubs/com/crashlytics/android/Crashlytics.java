// Stand-in for the Crashlytics kit (not served): logs the exceptions it is given, never throws.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	private static Crashlytics instance;
	public final CrashlyticsCore core = new CrashlyticsCore();

	public Crashlytics() {
		instance = this;
	}

	public static synchronized Crashlytics getInstance() {
		return instance != null ? instance : new Crashlytics();
	}

	public static void logException(Throwable throwable) {
		Log.e("Crashlytics", "Logged exception", throwable);
	}

	@Override
	public String toString() {
		return "Crashlytics";
	}

	public static class CrashlyticsCore {
		public void logException(Throwable throwable) {
			Crashlytics.logException(throwable);
		}
	}
}
