// Stand-in for Universal Image Loader's obfuscated ImageLoaderConfiguration (com.a.a.b.e_2) and its builder (e_2.a).
package com.a.a.b;

import android.content.Context;
import android.util.DisplayMetrics;

import com.a.a.b.a.e;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.concurrent.Executor;

public final class e_2 {
	final Context b;
	final Executor c, d;
	/** Whether the task executor / the cached-images executor were given by the caller. */
	public final boolean i, j;
	final int g, h, k;
	final MemoryCache n;
	final com.a.a.a.a.a.b o;
	final com.a.a.b.d.a q;
	final com.a.a.b.b.a p;
	public final c_2 r;

	public e_2(a builder, byte unused) {
		b = builder.b;
		c = builder.c;
		d = builder.d;
		i = builder.e;
		j = builder.f;
		g = builder.g_3;
		h = builder.h;
		k = builder.j;
		n = builder.n;
		o = builder.o;
		q = builder.q;
		p = builder.r;
		r = builder.s;
	}

	/** The largest image size kept in memory: the screen's. */
	public e a() {
		DisplayMetrics metrics = b.getResources().getDisplayMetrics();
		return new e(metrics.widthPixels, metrics.heightPixels);
	}

	public static class a {
		public Context b;
		public Executor c, d;
		public boolean e, f, i, t;
		public int g_3 = 3, h = 3, j = com.a.a.b.a.g.a, k, m;
		public long l;
		public MemoryCache n;
		public com.a.a.a.a.a.b o;
		public FileNameGenerator p;
		public com.a.a.b.d.a q;
		public com.a.a.b.b.a r;
		public c_2 s;

		public a(Context context) {
			b = context.getApplicationContext();
		}
	}
}
