package ddt.material.icon.pack;

import utils.StorageUtils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AppCompatDelegate;

import com.a.a.b.a.d;
import com.a.a.b.a_2;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.d$1;
import com.a.a.c.e;
import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.j;
import com.loopj.android.http.k;

import cz.msebera.android.httpclient.client.c.i;

import ddt.material.icon.pack.core.icon.IconDatabase;
import ddt.material.icon.pack.core.icon.IconLoadTask;
import ddt.material.icon.pack.core.icon.IconTaskHolder;
import ddt.material.icon.pack.core.wallpaper.WallpaperCache;
import ddt.material.icon.pack.muzei.WallpaperCatalog;
import app.material.icon.pack.fragment.adapters.StringPair;
import ddt.material.icon.pack.muzei.ArtSource;
import material.icon.pack.util.ThemePrefs;

import io.fabric.sdk.android.c;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ThemeApp extends Application {

	private final String logTag = ThemeApp.class.getSimpleName();

	private static Context					appContext;
	private File							cacheDirectory;

	protected static d_2			imageLoader		= d_2.a();

	@Override
	public void onCreate()
	{
		super.onCreate();

		// The static helpers below all read appContext, so they must not be called before onCreate
		// has run.
		appContext = getApplicationContext();

		// Night mode comes from the theme type resource, otherwise from the saved preference.
		if (getResources().getInteger(R.integer.themetype) == 0) {
			// A themetype of 0 passes 1 and a themetype of 1 passes 2. Any other themetype defers
			// to the saved preference, which maps the same way, and 0 is passed when neither
			// matches.
			applyNightMode(1);
		} else if (getResources().getInteger(R.integer.themetype) == 1) {
			applyNightMode(2);
		} else if (ThemePrefs.getAppTheme(this) == 0) {
			applyNightMode(1);
		} else if (ThemePrefs.getAppTheme(this) == 1) {
			applyNightMode(2);
		} else {
			applyNightMode(0);
		}

		// Initialize Fabric with Crashlytics.
		c.a(this, new Crashlytics());

		// The same main/theme/cache path is rebuilt in clearCache and getCacheSize, so all three
		// must stay in step.
		String appRelativeStorageFolders = appContext.getResources().getString(R.string.main_external_storage_folder)
				+ "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
				+ "/" + appContext.getResources().getString(R.string.cache_external_storage_folder);

		// External storage

		File externalStorageFolder = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& e.a(appContext)) {
			externalStorageFolder = new File(Environment.getExternalStorageDirectory()
					, appRelativeStorageFolders);
		}

		// Falls back to the internal cache dir when external storage was not chosen, or when the
		// folder is missing and cannot be created.
		if (externalStorageFolder == null || !externalStorageFolder.exists() && !externalStorageFolder.mkdirs()) {
			externalStorageFolder = appContext.getCacheDir();
		}

		// The image loader's disk cache below is built from this field, so it must be set before
		// that configuration runs.
		this.cacheDirectory = externalStorageFolder;

		Analytics.init(this);

		// Reads the static appContext, so it must run after appContext is assigned above.
		loadWallpaperManifest();

		// Google Muzei
		Intent intent = new Intent(this, ArtSource.class);
		intent.setAction("com.google.android.apps.muzei.api.action.HANDLE_COMMAND");
		intent.putExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", 1001);
		startService(intent);

		Context applicationContext = getApplicationContext();

		if (imageLoader.b() == false) {

			// Display options with the wallpaper placeholder
			c_2.a optionsBuilder = new c_2.a();
			optionsBuilder.g = false;
			optionsBuilder.h = true;
			optionsBuilder.i = true;
			optionsBuilder.j = d.a;
			Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
			if (bitmapConfig == null) {
				throw new IllegalArgumentException("bitmapConfig can't be null");
			}
			optionsBuilder.k.inPreferredConfig = bitmapConfig;
			optionsBuilder.b = R.drawable.app_ic_wallpaper_placeholder;
			optionsBuilder.a = R.drawable.app_ic_wallpaper_placeholder;
			optionsBuilder.c = R.drawable.app_ic_wallpaper_placeholder;

			// Image loader configuration
			e_2.a builder = new e_2.a(applicationContext);
			if (builder.c != null || builder.d != null) {
				com.a.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
			}
			builder.g_3 = 3;
			if (builder.c != null || builder.d != null) {
				com.a.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
			}
			builder.h = 3;
			com.a.a.a.a.a.b diskCache = new com.a.a.a.a.a.b(this.cacheDirectory);
			if (builder.l > 0L || builder.m > 0) {
				com.a.a.c.c.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
			}
			if (builder.p != null) {
				com.a.a.c.c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
			}
			builder.o = diskCache;
			com.a.a.a.a.b.c fileNameGenerator = new com.a.a.a.a.b.c();
			if (builder.o != null) {
				com.a.a.c.c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
			}
			builder.p = fileNameGenerator;
			int processingType = com.a.a.b.a.g.a;
			if (builder.c != null || builder.d != null) {
				com.a.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
			}
			builder.j = processingType;
			builder.t = true;
			builder.s = optionsBuilder.a();

			// Fill in the defaults for everything not set above
			if (builder.c == null) {
				builder.c = a_2.a(builder.g_3, builder.h, builder.j);
			} else {
				builder.e = true;
			}
			if (builder.d == null) {
				builder.d = a_2.a(builder.g_3, builder.h, builder.j);
			} else {
				builder.f = true;
			}
			// builder.o was assigned the disk cache above, so in this path no default disk cache
			// is built here.
			if (builder.o == null) {
				if (builder.p == null) {
					builder.p = new com.a.a.a.a.b.b();
				}
				builder.o = a_2.a(builder.b, builder.p, builder.l, builder.m);
			}
			if (builder.n == null) {
				Context builderContext = builder.b;
				int memoryCacheSize = builder.k;
				if (memoryCacheSize == 0) {
					// An eighth of the app's memory class, the large one when a large heap is requested
					ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
					int memoryClass = activityManager.getMemoryClass();
					// Worked example: a memory class of 64 MB gives 64 * 1048576 / 8 = 8388608
					// bytes, an 8 MB memory cache. With the large heap flag set, the large memory
					// class is used instead.
					memoryCacheSize = (Build.VERSION.SDK_INT >= 11
							&& (StorageUtils.getApplicationInfo(builderContext).flags & 0x100000) != 0
							? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
				}
				builder.n = new com.a.a.a.b.a.b(memoryCacheSize);
			}
			if (builder.i) {
				builder.n = new com.a.a.a.b.a.a(builder.n, new d$1());
			}
			if (builder.q == null) {
				Context builderContext = builder.b;
				builder.q = new com.a.a.b.d.a(builderContext);
			}
			if (builder.r == null) {
				boolean writeLogs = builder.t;
				builder.r = new com.a.a.b.b.a(writeLogs);
			}
			// builder.s was set from optionsBuilder above, so this default only applies when that
			// assignment is removed.
			if (builder.s == null) {
				builder.s = new c_2.a().a();
			}

			imageLoader.a(new e_2(builder, (byte) 0));

		}

		// The task gets its context before execute so it can use it once it starts running.
		IconTaskHolder.loadTask = new IconLoadTask();
		IconTaskHolder.loadTask.context = appContext;
		IconTaskHolder.loadTask.execute(new Void[0]);

	}

	public static void applyNightMode(int mode) {
		AppCompatDelegate.setDefaultNightMode(mode);
	}

	public static void loadWallpaperManifest() {

		String url = appContext.getResources().getString(R.string.config_wallpaper_manifest_url_xxhdpi);

		com.loopj.android.http.a asyncHttpClient = new com.loopj.android.http.a();

        k callback = new com.loopj.android.http.f() {

            @Override
            public final void a(int statusCode) {


            }

            @Override
            public final void a(JSONObject response) {

				// A successful response replaces both lists outright. The failure callbacks are
				// empty, so on failure the previous lists stay as they were.
				WallpaperCache.categories = WallpaperCatalog.CategoryParser.parseCategories(response);
				WallpaperCache.wallpaperPairs = new ArrayList<>();
				StringPair stringPair;
				for (int i = 0; i < WallpaperCache.categories.size(); i++) {

					// Each wallpaper pairs its name with the URL of its first item, so every
					// parsed wallpaper needs at least one item or get(0) throws.
					stringPair = new StringPair(
							WallpaperCache.categories.get(i).title, WallpaperCache.categories.get(i).items.get(0)
							.url);
					WallpaperCache.wallpaperPairs.add(stringPair);

				}
            }

            @Override
            public final void a(Throwable throwable) {

            }


        };

		// Asynchronous GET request for the manifest
		cz.msebera.android.httpclient.impl.client.k httpClient = asyncHttpClient.b;
		cz.msebera.android.httpclient.i.e httpContext = asyncHttpClient.c_3;
		i request = new com.loopj.android.http.e(com.loopj.android.http.a.a(asyncHttpClient.e_3, url));
		if (callback.a() && !callback.b()) {
			throw new IllegalArgumentException("Synchronous ResponseHandler used in AsyncHttpClient. You should create your response handler in a looper thread or use SyncHttpClient instead.");
		}
		callback.a(request.e());
		callback.a(request.j());
		com.loopj.android.http.b asyncRequest = new com.loopj.android.http.b(httpClient, httpContext, request, callback);
		// The request runs on the client's executor, so this method returns before any response
		// arrives.
		asyncHttpClient.d.submit(asyncRequest);
		new j(asyncRequest);

	}

	public static SQLiteDatabase readIconDatabase() {

		return IconDatabase.getInstance(appContext).getReadableDatabase();

	}

	public static Context getAppContext() {

		return appContext;

	}

	/**
	 * Returns 0 when the wallpaper folder is missing or cannot be listed. Only its top-level
	 * entries are summed, each through StorageUtils.getSize.
	 */
	public static long getWallpaperCacheSize() {

		long wallpaperCacheSize = 0;

		File externalWallpaperCache = new File(Environment.getExternalStorageDirectory(),
				appContext.getResources().getString(R.string.main_external_storage_folder)
						+ "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
						+ "/" + appContext.getResources().getString(R.string.wallpaper_external_storage_folder));

		File[] wallpaperFiles = externalWallpaperCache.listFiles();

		if (wallpaperFiles != null) {

			for (File file : wallpaperFiles) {
				wallpaperCacheSize += StorageUtils.getSize(file);
			}

		}

		return wallpaperCacheSize;

	}
	
	/**
	 * Removes the wallpaper folder itself as well as its contents. Exceptions are logged to
	 * Crashlytics and not rethrown.
	 */
	public static void clearWallpaperFolder() {
		
		try {

			File externalWallaperCache = new File(Environment.getExternalStorageDirectory(),
					appContext.getResources().getString(R.string.main_external_storage_folder)
							+ "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
							+ "/" + appContext.getResources().getString(R.string.wallpaper_external_storage_folder));
	
			if (externalWallaperCache.isDirectory()) {
				deleteRecursively(externalWallaperCache);
			}
		       	
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Deletes the internal cache dir and the external cache folder, including the folders
	 * themselves. It then calls d() and f() on the image loader, but only when b() reports true.
	 */
	public static void clearCache(Context context) {

		try {
			File cacheDirectory = context.getCacheDir();
	        if (cacheDirectory != null && cacheDirectory.isDirectory()) {
	        	deleteRecursively(cacheDirectory);
	        }
	        
			File externalCacheDirectory = new File(Environment.getExternalStorageDirectory(),
					context.getResources().getString(R.string.main_external_storage_folder)
							+ "/" + context.getResources().getString(R.string.theme_external_storage_folder)
							+ "/" + context.getResources().getString(R.string.cache_external_storage_folder));
	
			if (externalCacheDirectory.isDirectory()) {
				deleteRecursively(externalCacheDirectory);
			}
		       	
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		if (d_2.a().b()) {
			d_2.a().d();
			d_2.a().f();
		}
		
	}

	public static long getCacheSize() {

		long cacheSize = 0;

		File internalCache = appContext.getCacheDir();

		for (File file : internalCache.listFiles()) {
			cacheSize += StorageUtils.getSize(file);
		}

		File externalCache = new File(Environment.getExternalStorageDirectory(),
				appContext.getResources().getString(R.string.main_external_storage_folder) + "/"
						+ appContext.getResources().getString(R.string.theme_external_storage_folder) + "/"
						+ appContext.getResources().getString(R.string.cache_external_storage_folder));

		File[] externalCacheFiles = externalCache.listFiles();

		if (externalCacheFiles != null) {

			for (File file : externalCacheFiles) {
				cacheSize += StorageUtils.getSize(file);
			}

		}

		return cacheSize;

	}

	/**
	 * Children are deleted before the folder because File.delete removes only empty directories.
	 * The first failed child stops the walk and returns false, leaving the rest in place.
	 */
	private static boolean deleteRecursively(File file) {
		
		if (file != null && file.isDirectory()) {
			for (String childFolderName : file.list()) {
				boolean success = deleteRecursively(new File(file, childFolderName));
				if (!success) {
					return false;
				}
			}
		}
		return file.delete();
	}
}
