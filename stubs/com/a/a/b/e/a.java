// Stand-in for Universal Image Loader's obfuscated ImageAware (com.a.a.b.e.a): the target a loaded image goes to.
package com.a.a.b.e;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.e;
import com.a.a.b.a.h;

public interface a {
	/** Id of the target: one load at a time per id. */
	int a();

	/** Target size; a 0 side means unknown. */
	e b();

	h c();

	/** The view, or null. */
	View d();

	void a(Bitmap bitmap);

	/** Shows a drawable resource (0: none). */
	void a(int resId);
}
