// Stand-in for Universal Image Loader's obfuscated image decoder (com.a.a.b.b.a): decodes with BitmapFactory in the options' config, sampled down to the target size.
package com.a.a.b.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.a.a.b.a.d;
import com.a.a.b.a.e;
import com.a.a.b.a.h;
import com.a.a.b.c_2;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.io.InputStream;

public class a {
	final boolean a;

	public a(boolean writeLogs) {
		a = writeLogs;
	}

	public Bitmap a(com.a.a.b.d.a downloader, String uri, e size, h scaleType, c_2 options) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		a(downloader, uri, o);
		int w = o.outWidth, ht = o.outHeight, s = 1;
		if (options.j == d.a) {
			while (scaleType == h.b ? w / (2 * s) >= size.a && ht / (2 * s) >= size.b
					: w / (2 * s) >= size.a || ht / (2 * s) >= size.b) {
				s *= 2;
			}
		}
		if (a && s > 1) {
			L.d("Subsample %dx%d by %d for %dx%d [%s]", w, ht, s, size.a, size.b, uri);
		}
		o = new BitmapFactory.Options();
		o.inPreferredConfig = options.k.inPreferredConfig;
		o.inSampleSize = s;
		return a(downloader, uri, o);
	}

	private static Bitmap a(com.a.a.b.d.a downloader, String uri, BitmapFactory.Options o) throws IOException {
		InputStream in = downloader.a(uri, null);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}
}
