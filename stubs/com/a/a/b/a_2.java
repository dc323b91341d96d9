// Stand-in for Universal Image Loader's obfuscated DefaultConfigurationFactory (com.a.a.b.a_2): default executors and disk cache, handing on to the served factory.
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.concurrent.Executor;

public final class a_2 {
	public static Executor a(int threadPoolSize, int threadPriority, int processingType) {
		return DefaultConfigurationFactory.createExecutor(threadPoolSize, threadPriority, QueueProcessingType.values()[processingType]);
	}

	public static com.a.a.a.a.a.b a(Context context, FileNameGenerator fileNameGenerator, long maxSize, int maxFileCount) {
		return new com.a.a.a.a.a.b(DefaultConfigurationFactory.createDiskCache(context, fileNameGenerator, maxSize, maxFileCount));
	}
}
