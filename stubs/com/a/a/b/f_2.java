// Stand-in for Universal Image Loader's obfuscated ImageLoaderEngine (com.a.a.b.f_2): the executors and the maps of running loads.
package com.a.a.b;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public class f_2 {
	public final e_2 a;
	public Executor b, c;
	final Handler d = new Handler(Looper.getMainLooper());
	/** Target id to the memory key it currently loads. */
	public final Map<Integer, String> e = Collections.synchronizedMap(new HashMap<Integer, String>());
	/** URI to the lock held while it loads. */
	public final Map<String, ReentrantLock> f = Collections.synchronizedMap(new WeakHashMap<String, ReentrantLock>());

	f_2(e_2 configuration) {
		a = configuration;
		b = configuration.c;
		c = configuration.d;
	}

	synchronized void a(Runnable task, boolean cachedOnDisk) {
		if (!a.i && ((ExecutorService) b).isShutdown()) {
			b = a_2.a(a.g, a.h, a.k);
		}
		if (!a.j && ((ExecutorService) c).isShutdown()) {
			c = a_2.a(a.g, a.h, a.k);
		}
		(cachedOnDisk ? c : b).execute(task);
	}
}
