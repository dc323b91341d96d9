// Stand-in for android-async-http's obfuscated RequestHandle (com.loopj.android.http.j): keeps the queued request.
package com.loopj.android.http;

import java.lang.ref.WeakReference;

public class j {
	public final WeakReference<b> request;

	public j(b request) {
		this.request = new WeakReference<>(request);
	}
}
