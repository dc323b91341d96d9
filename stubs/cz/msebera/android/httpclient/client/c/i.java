// Stand-in for httpclient's obfuscated HttpUriRequest (client.c.i): a request's headers and URI.
package cz.msebera.android.httpclient.client.c;

import java.net.URI;
import java.util.Map;

public interface i {
	Map<String, String> e();

	URI j();
}
