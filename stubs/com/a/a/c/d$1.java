// Stand-in for Universal Image Loader's obfuscated fuzzy key comparator (com.a.a.c.d$1): memory-cache keys "uri_WxH" are equal when they name the same URI, whatever the size.
package com.a.a.c;

import java.util.Comparator;

public final class d$1 implements Comparator<String> {
	@Override
	public int compare(String key1, String key2) {
		return key1.substring(0, key1.lastIndexOf('_')).compareTo(key2.substring(0, key2.lastIndexOf('_')));
	}
}
