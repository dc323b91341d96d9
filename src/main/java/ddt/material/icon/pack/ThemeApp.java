/*
 * Sets up process-wide state when the application starts and offers static helpers that use it.
 * onCreate stores the application context, picks the night mode, starts crash reporting and
 * analytics, chooses a cache folder, requests the wallpaper manifest, asks the Muzei art source
 * for its next artwork, configures the shared image loader with that folder as its disk cache, and
 * starts the icon load task. Most static helpers read the stored context, so they need onCreate to
 * have run first. Wallpaper data reaches WallpaperCache asynchronously, while the cache helpers
 * measure or delete folders whose paths are built from string resources.
 */
package ddt.material.icon.pack;

import utils.StorageUtils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.google.android.apps.muzei.api.MuzeiArtSource;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import cz.msebera.android.httpclient.Header;

import ddt.material.icon.pack.core.icon.IconDatabase;
import ddt.material.icon.pack.core.icon.IconLoadTask;
import ddt.material.icon.pack.core.icon.IconTaskHolder;
import ddt.material.icon.pack.core.wallpaper.WallpaperCache;
import ddt.material.icon.pack.muzei.WallpaperCatalog;
import app.material.icon.pack.fragment.adapters.StringPair;
import ddt.material.icon.pack.muzei.ArtSource;
import material.icon.pack.util.ThemePrefs;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ThemeApp extends Application {

	private final String logTag = ThemeApp.class.getSimpleName();

	/**
	 * Set at the start of onCreate; loadWallpaperManifest, readIconDatabase and the wallpaper and
	 * cache size helpers dereference it, so calling them before onCreate fails with a null
	 * context.
	 */
	private static Context					appContext;
	/**
	 * Disk cache folder for the image loader: the external cache folder when it is usable,
	 * otherwise the internal cache dir.
	 */
	private File							cacheDirectory;

	/**
	 * Library-wide singleton; onCreate configures it only if nothing has initialised it earlier.
	 */
	protected static ImageLoader	imageLoader		= ImageLoader.getInstance();

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Stored before anything else because loadWallpaperManifest, called further down, reads it
		// through the static field.
		appContext = getApplicationContext();

		// Night mode comes from the theme type resource, otherwise from the saved preference.
		if (getResources().getInteger(R.integer.themetype) == 0) {
			// A themetype of 0 turns night mode off and a themetype of 1 turns it on. Any other
			// themetype defers to the saved preference, which maps the same way, and night mode is
			// automatic when neither matches.
			applyNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		} else if (getResources().getInteger(R.integer.themetype) == 1) {
			applyNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		} else if (ThemePrefs.getAppTheme(this) == 0) {
			applyNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		} else if (ThemePrefs.getAppTheme(this) == 1) {
			applyNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		} else {
			applyNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
		}

		// Initialize Fabric with Crashlytics.
		Fabric.with(this, new Crashlytics());

		// Three resource-named folders joined with slashes and resolved against the external
		// storage root below; clearCache and getCacheSize rebuild the same path.
		String appRelativeStorageFolders = appContext.getResources().getString(R.string.main_external_storage_folder)
				+ "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
				+ "/" + appContext.getResources().getString(R.string.cache_external_storage_folder);

		// External storage

		File externalStorageFolder = null;

		// External storage is used only if it is mounted and the permission check passes;
		// otherwise the folder stays null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& StorageUtils.hasExternalStoragePermission(appContext)) {
			externalStorageFolder = new File(Environment.getExternalStorageDirectory()
					, appRelativeStorageFolders);
		}

		// Reads as null, or else missing and not creatable. An existing folder is kept, and a
		// missing one is kept only if mkdirs succeeds; every other case falls back to the internal
		// cache dir.
		if (externalStorageFolder == null || !externalStorageFolder.exists() && !externalStorageFolder.mkdirs()) {
			externalStorageFolder = appContext.getCacheDir();
		}

		this.cacheDirectory = externalStorageFolder;

		Analytics.init(this);

		loadWallpaperManifest();

		// Google Muzei
		Intent intent = new Intent(this, ArtSource.class);
		// The command asks the art source to move to its next artwork as soon as the app starts.
		intent.setAction(MuzeiArtSource.ACTION_HANDLE_COMMAND);
		intent.putExtra(MuzeiArtSource.EXTRA_COMMAND_ID, MuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK);
		startService(intent);

		Context applicationContext = getApplicationContext();

		// Skips configuration when the singleton was already initialised, so init is not attempted
		// twice.
		if (imageLoader.isInited() == false) {

			// Display options with the wallpaper placeholder
			DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
			optionsBuilder.resetViewBeforeLoading(false);
			optionsBuilder.cacheInMemory(true);
			optionsBuilder.cacheOnDisk(true);
			optionsBuilder.imageScaleType(ImageScaleType.NONE);
			optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
			optionsBuilder.showImageForEmptyUri(R.drawable.app_ic_wallpaper_placeholder);
			optionsBuilder.showImageOnLoading(R.drawable.app_ic_wallpaper_placeholder);
			optionsBuilder.showImageOnFail(R.drawable.app_ic_wallpaper_placeholder);

			// Image loader configuration; build() fills in the defaults for everything not set here
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(applicationContext);
			// Three download threads, with queued tasks taken first in, first out.
			builder.threadPoolSize(3);
			builder.threadPriority(3);
			// Unbounded disk cache in the folder chosen above, with each file named by the MD5 of
			// its image URI.
			builder.diskCache(new UnlimitedDiskCache(this.cacheDirectory));
			builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
			builder.tasksProcessingOrder(QueueProcessingType.FIFO);
			builder.writeDebugLogs();
			builder.defaultDisplayImageOptions(optionsBuilder.build());

			imageLoader.init(builder.build());

		}

		// Kept in a static holder so other code can reach the task; its context must be set before
		// execute starts the background work.
		IconTaskHolder.loadTask = new IconLoadTask();
		IconTaskHolder.loadTask.context = appContext;
		IconTaskHolder.loadTask.execute();

	}

	/**
	 * Sets the AppCompat default night mode for the whole process.
	 */
	public static void applyNightMode(int mode) {
		AppCompatDelegate.setDefaultNightMode(mode);
	}

	public static void loadWallpaperManifest() {

		// The manifest URL comes from a string resource, here the xxhdpi variant.
		String url = appContext.getResources().getString(R.string.config_wallpaper_manifest_url_xxhdpi);

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        ResponseHandlerInterface callback = new JsonHttpResponseHandler() {

            // Both failure callbacks are empty, so a failed request leaves WallpaperCache holding
            // whatever it held before.
            @Override
            public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {


            }

            @Override
            public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				// Replaces categories with the parsed list, then rebuilds wallpaperPairs from
				// scratch with one pair per category in the same order: the category title and the
				// URL of its first item. For example, three categories give three pairs.
				WallpaperCache.categories = WallpaperCatalog.CategoryParser.parseCategories(response);
				WallpaperCache.wallpaperPairs = new ArrayList<>();
				StringPair stringPair;
				for (int i = 0; i < WallpaperCache.categories.size(); i++) {

					stringPair = new StringPair(
							WallpaperCache.categories.get(i).title, WallpaperCache.categories.get(i).items.get(0)
							.url);
					WallpaperCache.wallpaperPairs.add(stringPair);

				}
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }


        };

		// Asynchronous GET request for the manifest. The request runs on the client's executor, so
		// this method returns before any response arrives.
		asyncHttpClient.get(url, callback);

	}

	public static SQLiteDatabase readIconDatabase() {

		// Opens a readable database from the IconDatabase singleton, which is built on the stored
		// application context.
		return IconDatabase.getInstance(appContext).getReadableDatabase();

	}

	public static Context getAppContext() {

		return appContext;

	}

	/**
	 * Sums StorageUtils.getSize over the top-level entries of the external wallpaper folder.
	 * listFiles returns null when the folder is missing or is not a directory, and the result is
	 * then 0.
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
	 * Deletes the external wallpaper folder, including the folder itself. Any exception is only
	 * logged to Crashlytics, so the caller gets no signal that it failed.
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
	 * themselves. It then clears the image loader's memory and disk caches, but only once the loader is inited.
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

		// The image loader's cache calls need a configured loader, so they are skipped before
		// init. They still run when the file deletion above threw, because that exception was
		// caught.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		
	}

	/**
	 * Totals the sizes of the top-level entries of the internal cache dir and of the external
	 * cache folder; an external folder that is missing adds nothing.
	 */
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
	 * Works depth first: each child is deleted before its parent, because File.delete removes only
	 * empty directories. The first child that fails stops the walk and returns false, leaving its
	 * later siblings in place. For example, a folder holding sub/y.txt and x.txt loses y.txt, then
	 * sub, then x.txt in listing order, and finally the folder itself.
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
		// A plain file skips the loop and is deleted directly.
		return file.delete();
	}
}
