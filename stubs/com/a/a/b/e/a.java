// Stand-in for Universal Image Loader's obfuscated ImageAware (com.a.a.b.e.a): the target a loaded image goes to.
package com.a.a.b.e;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.e;
import com.a.a.b.a.h;

public interface a {
	int a();           // id: one load at a time per id
	e b();             // target size, a 0 side when unknown
	h c();
	View d();          // the view, or null
	void a(Bitmap bitmap);
	void a(int resId); // shows a drawable resource (0: none)
}
