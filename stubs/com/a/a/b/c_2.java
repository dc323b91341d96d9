// Stand-in for Universal Image Loader's obfuscated DisplayImageOptions (com.a.a.b.c_2) and its builder (c_2.a).
package com.a.a.b;

import android.graphics.BitmapFactory;

import com.a.a.b.a.d;

public final class c_2 {
	/** Drawables while loading, for an empty URI, on failure (0: none). */
	public final int a, b, c;
	/** Reset the view before loading, cache in memory, cache on disk. */
	public final boolean g, h, i;
	public final d j;
	public final BitmapFactory.Options k;

	c_2(a builder) {
		a = builder.a;
		b = builder.b;
		c = builder.c;
		g = builder.g;
		h = builder.h;
		i = builder.i;
		j = builder.j;
		k = builder.k;
	}

	public static class a {
		public int a, b, c;
		public boolean g, h, i;
		public d j = d.a;
		public final BitmapFactory.Options k = new BitmapFactory.Options();

		public c_2 a() {
			return new c_2(this);
		}
	}
}
