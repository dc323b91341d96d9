// Stand-in for Universal Image Loader's obfuscated ImageSize (com.a.a.b.a.e): a width and height in pixels.
package com.a.a.b.a;

public final class e {
	public final int a, b;

	public e(int width, int height) {
		a = width;
		b = height;
	}
}
