// Stand-in for android-async-http's obfuscated AsyncHttpClient (com.loopj.android.http.a): client, context and the executor requests run on.
package com.loopj.android.http;

import cz.msebera.android.httpclient.i.e;
import cz.msebera.android.httpclient.impl.client.k;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
	public final k b = new k();
	public final e c_3 = new e();
	public final ExecutorService d = Executors.newCachedThreadPool();
	// URL encoding on.
	public boolean e_3 = true;

	public static String a(boolean encode, String url) {
		return encode ? url.replace(" ", "%20") : url;
	}
}
