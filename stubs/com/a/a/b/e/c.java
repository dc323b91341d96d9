// Stand-in for Universal Image Loader's obfuscated NonViewAware (com.a.a.b.e.c): a load with no view, of a given size.
package com.a.a.b.e;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.e;
import com.a.a.b.a.h;

public class c implements a {
	final String u;
	final e s;
	final h t;

	public c(String uri, e size, h scaleType) {
		u = uri;
		s = size;
		t = scaleType;
	}

	public int a() { return u == null ? super.hashCode() : u.hashCode(); }
	public e b() { return s; }
	public h c() { return t; }
	public View d() { return null; }
	public void a(Bitmap bitmap) { }
	public void a(int resId) { }
}
