// Stand-in for Universal Image Loader's obfuscated ImageScaleType (com.a.a.b.a.d): a = decode sampled down by powers of two to the target size.
package com.a.a.b.a;

public enum d { a }
