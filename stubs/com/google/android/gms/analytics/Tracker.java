// Stand-in for Google Analytics' Tracker (not served): records the values set and the hits sent, and logs them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final String trackingId;
	public final Map<String, String> values = new HashMap<>();
	public final List<Map<String, String>> sentHits = new ArrayList<>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public synchronized void set(String key, String value) {
		values.put(key, value);
	}

	// Each hit carries the values set so far, overridden by its own.
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(values);
		if (params != null) {
			hit.putAll(params);
		}
		sentHits.add(hit);
		Log.d("Tracker", trackingId + " " + hit);
	}
}
