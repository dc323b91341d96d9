// Stand-in for android-async-http's obfuscated JsonHttpResponseHandler (com.loopj.android.http.f): parses the body and calls back on the main thread.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.net.URI;
import java.util.Map;

public abstract class f implements k {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final boolean synchronous = Looper.myLooper() == null;
	public Map<String, String> requestHeaders;
	public URI requestUri;

	// Success with the parsed object.
	public abstract void a(JSONObject response);

	// Failure with an HTTP error status.
	public abstract void a(int statusCode);

	// Failure with an exception (network or parsing).
	public abstract void a(Throwable throwable);

	@Override
	public boolean a() {
		return synchronous;
	}

	@Override
	public boolean b() {
		return false;
	}

	@Override
	public void a(Map<String, String> requestHeaders) {
		this.requestHeaders = requestHeaders;
	}

	@Override
	public void a(URI requestUri) {
		this.requestUri = requestUri;
	}

	@Override
	public void a(final int statusCode, String body) {
		if (statusCode < 200 || statusCode >= 300) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					a(statusCode);
				}
			});
			return;
		}
		try {
			final JSONObject response = new JSONObject(body);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					a(response);
				}
			});
		} catch (Exception ex) {
			b(ex);
		}
	}

	@Override
	public void b(final Throwable error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				a(error);
			}
		});
	}
}
