// Stand-in for Universal Image Loader's obfuscated ImageLoadingListener (com.a.a.b.f.a): told on the main thread of a load's start, failure and completion.
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.b;

public interface a {
	void a(String uri);

	void a(b failReason);

	void a(View view, Bitmap loadedImage);
}
