// Stand-in for android-async-http's obfuscated ResponseHandlerInterface (com.loopj.android.http.k).
package com.loopj.android.http;

import java.net.URI;
import java.util.Map;

public interface k {
	// Synchronous mode: made on a thread without a looper.
	boolean a();

	// Callbacks run on the pool thread.
	boolean b();

	void a(Map<String, String> requestHeaders);

	void a(URI requestUri);

	// Called on the pool thread with the response, or with the failure.
	void a(int statusCode, String body);

	void b(Throwable error);
}
