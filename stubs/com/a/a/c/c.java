// Stand-in for Universal Image Loader's obfuscated logger L (com.a.a.c.c): warning log, handing on to the served L.
package com.a.a.c;

import com.nostra13.universalimageloader.utils.L;

public final class c {
	public static void c(String message) {
		L.w(message);
	}
}
