// Stand-in for Universal Image Loader's obfuscated ViewScaleType (com.a.a.b.a.h): a = fit inside the target, b = crop to cover it.
package com.a.a.b.a;

public enum h { a, b }
