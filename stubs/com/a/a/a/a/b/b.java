// Stand-in for Universal Image Loader's obfuscated HashCodeFileNameGenerator (com.a.a.a.a.b.b): the served one.
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

public class b extends HashCodeFileNameGenerator {
}
