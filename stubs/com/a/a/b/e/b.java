// Stand-in for Universal Image Loader's obfuscated ImageViewAware (com.a.a.b.e.b): an ImageView as the target.
package com.a.a.b.e;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.a.a.b.a.e;
import com.a.a.b.a.h;

public class b implements a {
	final ImageView v;

	public b(ImageView view) { v = view; }

	public int a() { return v.hashCode(); }
	public e b() { return new e(v.getWidth(), v.getHeight()); }
	public View d() { return v; }
	public void a(Bitmap bitmap) { v.setImageBitmap(bitmap); }

	public h c() {
		ImageView.ScaleType t = v.getScaleType();
		return t == ImageView.ScaleType.CENTER_CROP || t == ImageView.ScaleType.CENTER ? h.b : h.a;
	}

	public void a(int resId) {
		if (resId != 0) {
			v.setImageResource(resId);
		}
	}
}
