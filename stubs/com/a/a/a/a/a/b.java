// Stand-in for Universal Image Loader's obfuscated UnlimitedDiskCache (com.a.a.a.a.a.b): the disk cache of loaded images, handing on to a served DiskCache.
package com.a.a.a.a.a;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

public class b {
	public final DiskCache a;

	public b(File cacheDir) {
		this(new UnlimitedDiskCache(cacheDir));
	}

	public b(DiskCache cache) {
		a = cache;
	}

	/** The cache file of the URI (it exists once the image is cached). */
	public File a(String uri) {
		return a.get(uri);
	}
}
