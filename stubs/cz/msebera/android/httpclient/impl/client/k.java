// Stand-in for httpclient's obfuscated DefaultHttpClient (impl.client.k): opens a request over HttpURLConnection.
package cz.msebera.android.httpclient.impl.client;

import cz.msebera.android.httpclient.client.c.i;
import cz.msebera.android.httpclient.i.e;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public class k {
	public int connectTimeout = 10000;
	public int readTimeout = 10000;

	// Returns the connection with its response status read; the context keeps the last request's URI.
	public HttpURLConnection a(i request, e context) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) request.j().toURL().openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		for (Map.Entry<String, String> header : request.e().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		context.attributes.put("http.request", request.j());
		connection.getResponseCode();
		return connection;
	}
}
