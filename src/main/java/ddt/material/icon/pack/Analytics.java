/*
 * Holds one GoogleAnalytics instance behind a static singleton that must be set by init before
 * getInstance returns anything but null; trackers are created lazily per TrackerName.
 */
package ddt.material.icon.pack;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * App-wide analytics: one tracker per TrackerName, made on first use and kept.
 */
public class Analytics {

	public enum TrackerName { APP }

	private static Analytics instance;
	private final GoogleAnalytics analytics;
	private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

	private Analytics(Application application) {
		analytics = GoogleAnalytics.getInstance(application);
	}

	public static void init(Application application) {
		instance = new Analytics(application);
	}

	public static Analytics getInstance() {
		return instance;
	}

	/**
	 * Synchronized so two threads asking for the same name at once cannot create two trackers; the
	 * enum name is the tracker's argument.
	 */
	public synchronized Tracker getTracker(TrackerName trackerName) {
		if (!trackers.containsKey(trackerName)) {
			trackers.put(trackerName, analytics.newTracker(trackerName.name()));
		}
		return trackers.get(trackerName);
	}
}
