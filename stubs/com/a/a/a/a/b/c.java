// Stand-in for Universal Image Loader's obfuscated Md5FileNameGenerator (com.a.a.a.a.b.c): the served one.
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
