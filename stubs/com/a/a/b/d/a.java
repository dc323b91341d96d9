// Stand-in for Universal Image Loader's obfuscated image downloader (com.a.a.b.d.a): opens a URI's stream, handing on to the served BaseImageDownloader.
package com.a.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class a extends BaseImageDownloader {
	public a(Context context) {
		super(context);
	}

	public InputStream a(String uri, Object extra) throws IOException {
		return getStream(uri, extra);
	}
}
