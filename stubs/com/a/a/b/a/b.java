// Stand-in for Universal Image Loader's obfuscated FailReason (com.a.a.b.a.b): why a load failed.
package com.a.a.b.a;

public final class b {
	public enum a { IO_ERROR, DECODING_ERROR, OUT_OF_MEMORY, UNKNOWN }

	public final a a;

	public b(a type) {
		a = type;
	}
}
