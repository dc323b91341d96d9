// Stand-in for Universal Image Loader's obfuscated IoUtils (com.a.a.c.b): stream copy, handing on to the served IoUtils.
package com.a.a.c;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class b {
	public static boolean a(InputStream is, OutputStream os) throws IOException {
		return IoUtils.copyStream(is, os, null);
	}
}
