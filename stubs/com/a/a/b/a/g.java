// Stand-in for Universal Image Loader's obfuscated QueueProcessingType (com.a.a.b.a.g): the order of queued loads, as the served type's index (a = FIFO).
package com.a.a.b.a;

public final class g {
	public static final int a = 0;
}
