// Stand-in for httpclient's obfuscated HttpContext (i.e): per-client attributes shared by its requests.
package cz.msebera.android.httpclient.i;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e {
	public final Map<String, Object> attributes = new ConcurrentHashMap<>();
}
