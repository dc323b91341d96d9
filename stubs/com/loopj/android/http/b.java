// Stand-in for android-async-http's obfuscated AsyncHttpRequest (com.loopj.android.http.b): runs a queued request and hands the response to its handler.
package com.loopj.android.http;

import cz.msebera.android.httpclient.client.c.i;
import cz.msebera.android.httpclient.i.e;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class b implements Runnable {
	private final cz.msebera.android.httpclient.impl.client.k client;
	private final e context;
	private final i request;
	private final k handler;

	public b(cz.msebera.android.httpclient.impl.client.k client, e context, i request, k handler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = client.a(request, context);
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			handler.a(status, body.toString("UTF-8"));
		} catch (Exception ex) {
			handler.b(ex);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
