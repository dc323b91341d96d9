// Stand-in for Universal Image Loader's obfuscated ImageLoadingProgressListener (com.a.a.b.f.b): download progress in bytes, on the main thread.
package com.a.a.b.f;

public interface b {
	void a(int current, int total);
}
