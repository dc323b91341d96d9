/*
 * Exercises the full-screen wallpaper screen and the crop screen against a local HTTP server that
 * serves the sample wallpapers, started once before all tests and stopped once after them. Each
 * test opens the screen through open, which sets the storage permission and passes a WallpaperItem
 * in the intent extra, then presses buttons and polls with await until downloads or dialogs
 * finish. Saving is checked against the image loader's disk cache, and applying against the crop
 * intent the screen starts and the bitmap set on the WallpaperManager shadow.
 */
package ddt.material.icon.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.material.icon.pack.core.wallpaper.crop.CropImageActivity;
import app.material.icon.pack.core.wallpaper.crop.CropIntentBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import ddt.material.icon.pack.core.wallpaper.WallpaperItem;
import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperFullActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		WallpaperServer.start("http://localhost:8765/wallpapers.json", new File("stubs/wallpaperserver/sample"));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		WallpaperServer.stop();
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 seconds of wall clock, idling the main
	 * looper each round so callbacks posted from background threads run; the final assert fails
	 * the test if the condition never became true.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the screen as the wallpaper list does. */
	WallpaperFullActivity open(boolean granted, String name) {
		Application app = RuntimeEnvironment.getApplication();
		if (granted) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		else shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WallpaperItem item = new WallpaperItem();
		item.name = name;
		// Derives the image URL from the manifest URL resource by swapping the wallpapers.json
		// file name for the wallpaper name plus .png, so Ocean is fetched as Ocean.png from the
		// manifest's directory.
		item.url = app.getString(R.string.config_wallpaper_manifest_url_xxhdpi).replace("wallpapers.json", name + ".png");
		Intent intent = new Intent(app, WallpaperFullActivity.class).putExtra("wallpaper_activity_data", item);
		return Robolectric.buildActivity(WallpaperFullActivity.class, intent).setup().get();
	}

	/** Opens Ocean and waits for the image. */
	WallpaperFullActivity open(boolean granted) throws Exception {
		WallpaperFullActivity activity = open(granted, "Ocean");
		// Loading is asynchronous, and originalBitmap becomes non-null only once the download has
		// been decoded.
		await(() -> activity.originalBitmap != null);
		return activity;
	}

	File wallpaperDir(WallpaperFullActivity a) {
		return new File(Environment.getExternalStorageDirectory(), a.getString(R.string.main_external_storage_folder) + "/"
				+ a.getString(R.string.theme_external_storage_folder) + "/" + a.getString(R.string.wallpaper_external_storage_folder));
	}

	String snackbarText(WallpaperFullActivity a) {
		ShadowLooper.idleMainLooper();
		TextView text = a.findViewById(android.support.design.R.id.snackbar_text);
		return text == null ? null : text.getText().toString();
	}

	@Test
	public void saveWritesTheCachedDownload() throws Exception {
		WallpaperFullActivity activity = open(true);
		activity.findViewById(R.id.fab_save).performClick();
		// The snackbar appears after the save finishes, so its text marks the end of the write.
		await(() -> snackbarText(activity) != null);
		File saved = new File(wallpaperDir(activity), "Ocean.png");
		// The disk cache is keyed by the item's URL; equal bytes show the saved file is the
		// downloaded file copied as is, not a re-encoded bitmap.
		File cached = ImageLoader.getInstance().getDiskCache().get(((WallpaperItem) activity.getIntent().getSerializableExtra("wallpaper_activity_data")).url);
		assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved.toPath()));
		assertTrue(snackbarText(activity).startsWith(activity.getString(R.string.wallpaper_toast_saved)));
	}

	@Test
	public void deniedPermissionOffersSettings() throws Exception {
		WallpaperFullActivity activity = open(false);
		activity.findViewById(R.id.fab_save).performClick();
		// Without the permission the click requests it with code 2, and the same code is fed back
		// with a denial to reach the handler that offers the settings action.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.snackbar_storage_denied), snackbarText(activity));
		TextView action = activity.findViewById(android.support.design.R.id.snackbar_action);
		assertEquals(activity.getString(R.string.snackbar_permission_button), action.getText().toString());
	}

	@Test
	public void applyWithoutTheImageShowsAnError() throws Exception {
		WallpaperFullActivity activity = open(true, "Missing"); // the server has no such file
		// Waiting for the loading dialog to close means the failed download has been handled
		// before apply is pressed.
		await(() -> !activity.loadingDialog.isShowing());
		activity.findViewById(R.id.fab_apply).performClick();
		// The dialog opened by the apply click; its closing marks the end of the attempt.
		AlertDialog applying = ShadowAlertDialog.getLatestAlertDialog();
		await(() -> !applying.isShowing());
		assertEquals(activity.getString(R.string.wallpaper_error), snackbarText(activity));
		// On failure the screen stays open, while a successful apply finishes it, as the crop test
		// awaits.
		assertFalse(activity.isFinishing());
	}

	/** Presses the crop screen's save and returns the written output. */
	static Bitmap crop(Intent intent) throws Exception {
		CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		ArrayList<View> save = new ArrayList<>();
		// The save control is found by its visible text; get(0) throws if no view carries that
		// text.
		activity.getWindow().getDecorView().findViewsWithText(save, activity.getString(R.string.wallfull_save), View.FIND_VIEWS_WITH_TEXT);
		save.get(0).performClick();
		await(activity::isFinishing);
		return BitmapFactory.decodeFile(((Uri) intent.getParcelableExtra("output")).getPath());
	}

	@Test
	@Config(qualifiers = "xxxhdpi")
	public void applyCropsToTargetAspectAndSetsWallpaper() throws Exception {
		WallpaperFullActivity activity = open(true);
		activity.findViewById(R.id.fab_apply).performClick();
		await(activity::isFinishing);
		// Applying finishes this screen and starts the crop screen, whose intent carries the size
		// limits and aspect ratio checked below.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Bitmap out = crop(intent);
		assertTrue(out.getWidth() <= intent.getIntExtra("max_x", 0) && out.getHeight() <= intent.getIntExtra("max_y", 0));
		assertEquals((float) intent.getIntExtra("aspect_x", 0) / intent.getIntExtra("aspect_y", 0),
				(float) out.getWidth() / out.getHeight(), 0.01f);
		// The system wallpaper on the shadow must match the cropped file's size, showing the crop
		// output is what gets applied.
		Bitmap wall = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(out.getWidth() + "x" + out.getHeight(), wall.getWidth() + "x" + wall.getHeight());
	}

	@Test
	public void cropScalesDownToMax() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File src = new File(app.getCacheDir(), "src.png"), out = new File(app.getCacheDir(), "out.png");
		try (FileOutputStream os = new FileOutputStream(src)) {
			Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// A 720x1280 source with a 1:2 aspect and a 100x100 limit: the largest 1:2 box fitting in
		// 100x100 is 50 wide by 100 high, which the asserts expect.
		Intent intent = new CropIntentBuilder(Uri.fromFile(src)).intent.setClass(app, CropImageActivity.class)
				.putExtra("output", Uri.fromFile(out)).putExtra("aspect_x", 1).putExtra("aspect_y", 2)
				.putExtra("max_x", 100).putExtra("max_y", 100);
		Bitmap cropped = crop(intent);
		assertEquals(50, cropped.getWidth());
		assertEquals(100, cropped.getHeight());
	}
}
