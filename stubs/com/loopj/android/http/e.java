// Stand-in for android-async-http's obfuscated HttpGet (com.loopj.android.http.e): a GET of one URL.
package com.loopj.android.http;

import cz.msebera.android.httpclient.client.c.i;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class e implements i {
	private final URI uri;
	private final Map<String, String> headers = new HashMap<>();

	public e(String url) {
		uri = URI.create(url);
		headers.put("Accept", "application/json");
	}

	@Override
	public Map<String, String> e() {
		return headers;
	}

	@Override
	public URI j() {
		return uri;
	}
}
