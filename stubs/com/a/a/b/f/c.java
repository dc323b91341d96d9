// Stand-in for Universal Image Loader's obfuscated SimpleImageLoadingListener (com.a.a.b.f.c): the listener base callers extend.
package com.a.a.b.f;

public abstract class c implements a {
}
