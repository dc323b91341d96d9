// Stand-in for Universal Image Loader's obfuscated ImageLoader (com.a.a.b.d_2): loads an image by URI from memory, disk or network, shows it in its target and tells the listeners.
package com.a.a.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.b.a.b;
import com.a.a.b.a.b.a;
import com.a.a.b.a.e;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

public class d_2 {
	private static final d_2 g = new d_2();
	public e_2 b;
	public f_2 c_3;

	public static d_2 a() { return g; }

	public boolean b() { return b != null; }

	public synchronized void a(e_2 configuration) {
		if (b == null) {
			c_3 = new f_2(configuration);
			b = configuration;
		}
	}

	public void c() {
		if (b == null) {
			throw new IllegalStateException("ImageLoader must be init with configuration before using");
		}
	}

	/** Clears the memory cache. */
	public void d() {
		c();
		b.n.clear();
	}

	public com.a.a.a.a.a.b e() {
		c();
		return b.o;
	}

	/** Clears the disk cache. */
	public void f() {
		c();
		b.o.a.clear();
	}

	/** Cancels the load going to this view. */
	public void a(ImageView view) {
		c_3.e.remove(new com.a.a.b.e.b(view).a());
	}

	public void a(String uri, com.a.a.b.e.a aware, c_2 options, com.a.a.b.f.a listener, com.a.a.b.f.b progress) {
		c();
		c_2 o = options == null ? b.r : options;
		int id = aware.a();
		if (uri == null || uri.isEmpty()) {
			c_3.e.remove(id);
			aware.a(o.b);
			listener.a(new b(a.UNKNOWN));
			return;
		}
		e s = aware.b(), max = b.a();
		e size = new e(s.a > 0 ? s.a : max.a, s.b > 0 ? s.b : max.b);
		String key = uri + "_" + size.a + "x" + size.b;
		listener.a(uri);
		Bitmap cached = b.n.get(key);
		if (cached != null) {
			c_3.e.remove(id);
			aware.a(cached);
			listener.a(aware.d(), cached);
			return;
		}
		c_3.e.put(id, key);
		if (o.a != 0) {
			aware.a(o.a);
		} else if (o.g) {
			aware.a((Bitmap) null);
		}
		c_3.a(() -> a(uri, key, id, size, aware, o, listener, progress), b.o.a(uri).exists());
	}

	// Runs on an executor; the result goes to the main thread unless the target was cancelled or reused.
	void a(String uri, String key, int id, e size, com.a.a.b.e.a aware, c_2 o, com.a.a.b.f.a listener,
			com.a.a.b.f.b progress) {
		ReentrantLock lock;
		synchronized (c_3.f) {
			lock = c_3.f.get(uri);
			if (lock == null) {
				lock = new ReentrantLock();
				c_3.f.put(uri, lock);
			}
		}
		Bitmap bitmap = null;
		b fail = null;
		lock.lock();
		try {
			bitmap = b.n.get(key);
			if (bitmap == null && key.equals(c_3.e.get(id))) {
				File file = b.o.a(uri);
				if (!file.exists() && o.i) {
					InputStream in = b.q.a(uri, null);
					try {
						b.o.a.save(uri, in, (current, total) -> {
							if (progress != null) {
								c_3.d.post(() -> progress.a(current, total));
							}
							return key.equals(c_3.e.get(id));
						});
					} finally {
						in.close();
					}
				}
				if (key.equals(c_3.e.get(id))) {
					String source = file.exists() ? ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()) : uri;
					bitmap = b.p.a(b.q, source, size, aware.c(), o);
					if (bitmap == null) {
						fail = new b(a.DECODING_ERROR);
					} else if (o.h) {
						b.n.put(key, bitmap);
					}
				}
			}
		} catch (IOException ex) {
			L.e(ex);
			fail = new b(a.IO_ERROR);
		} catch (OutOfMemoryError ex) {
			L.e(ex);
			fail = new b(a.OUT_OF_MEMORY);
		} catch (Throwable ex) {
			L.e(ex);
			fail = new b(a.UNKNOWN);
		} finally {
			lock.unlock();
		}
		final Bitmap loaded = bitmap;
		final b failReason = fail;
		c_3.d.post(() -> {
			synchronized (c_3.e) {
				if (!key.equals(c_3.e.get(id))) {
					return;
				}
				c_3.e.remove(id);
			}
			if (failReason != null) {
				aware.a(o.c);
				listener.a(failReason);
			} else {
				aware.a(loaded);
				listener.a(aware.d(), loaded);
			}
		});
	}
}
