// Stand-in for Universal Image Loader's obfuscated FuzzyKeyMemoryCache (com.a.a.a.b.a.a): the served one.
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache;

import java.util.Comparator;

public class a extends FuzzyKeyMemoryCache {
	public a(MemoryCache cache, Comparator<String> keyComparator) {
		super(cache, keyComparator);
	}
}
