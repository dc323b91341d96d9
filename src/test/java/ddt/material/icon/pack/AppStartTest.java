/*
 * Robolectric tests at a 360x640dp xhdpi configuration with native graphics, so real pixels are
 * drawn. A local wallpaper server runs for the whole class and gives the download dialog something
 * to fetch. Each screen is measured, laid out and drawn into a bitmap, which is saved as a PNG.
 * Chosen views are then checked for a WCAG-style contrast of at least 3:1 between their colour and
 * the pixels just left of them.
 */
package ddt.material.icon.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.nostra13.universalimageloader.core.ImageLoader;
import ddt.material.icon.pack.core.wallpaper.WallpaperItem;
import material.icon.pack.util.ThemePrefs;
import wallpaperserver.WallpaperServer;

/**
 * Starts the app from its launcher entry, the licence screen (whose stand-in refuses), then the
 * screens behind it as the other tests do, and saves screenshots of them in target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

	/**
	 * Started once before any test, so the sample folder can be fetched while the theme test's
	 * download dialog is open.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		WallpaperServer.start("http://localhost:8765/wallpapers.json", new File("stubs/wallpaperserver/sample"));
	}

	/**
	 * Runs after the class's last test, so the server outlives every test in this class.
	 */
	@AfterClass
	public static void stopServer() throws Exception {
		WallpaperServer.stop();
	}

	/** Draws a window 360dp wide and 640dp tall (heightMode AT_MOST: at most, for a dialog) into a PNG. */
	static Bitmap screenshot(View root, int heightMode, String name) throws Exception {
		// 720x1280 px is 360x640dp at xhdpi's factor of 2. Width is always exact. With AT_MOST a
		// dialog is only as tall as its content, up to 1280, while EXACTLY fills the full screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, heightMode));
		// Laying out at the origin with the measured size sets getWidth and getHeight.
		// createBitmap rejects a zero size, so the bitmap needs this step first.
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// Relative to the test's working directory; mkdirs does nothing if the folder already
		// exists.
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return shot;
	}

	/**
	 * WCAG relative luminance of an ARGB int, from 0 for black to 1.0 for white; the masks drop
	 * alpha.
	 */
	static double luminance(int color) {
		double l = 0;
		double[] weights = {0.2126, 0.7152, 0.0722};
		for (int i = 0; i < 3; i++) {
			// i = 0, 1, 2 shifts by 16, 8, 0, reading red, green and blue in the order of the
			// weights.
			double c = ((color >> (16 - 8 * i)) & 0xFF) / 255.0;
			// sRGB linearisation. For example c = 0.5 gives ((0.5 + 0.055) / 1.055)^2.4 ≈ 0.214,
			// while c = 0.02 takes the linear branch and gives about 0.0015.
			l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/**
	 * A text's colour, or the colour at the centre of an icon's content, stands out at least 3:1 from what is
	 * drawn just left of the view.
	 */
	static void assertReadable(Bitmap shot, View view) {
		// Sums layout offsets from the view up to, but not including, the root, giving its
		// position in the screenshot. getLeft and getTop leave out scrolling and translation, so
		// only the laid-out position counts.
		int x = 0, y = 0;
		for (View v = view; v != view.getRootView(); v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		// The background is sampled 4 px left of the view at half its height, so the view must sit
		// at least 4 px from the left edge, or getPixel throws. The foreground is sampled at the
		// centre of the padded content box.
		int back = shot.getPixel(x - 4, y + view.getHeight() / 2), front = shot.getPixel(
				x + (view.getPaddingLeft() + view.getWidth() - view.getPaddingRight()) / 2, y + (view.getPaddingTop() + view.getHeight() - view.getPaddingBottom()) / 2);
		// A text's centre pixel may fall between glyphs, so the text colour is blended over the
		// sampled background instead.
		if (view instanceof TextView) {
			int color = ((TextView) view).getCurrentTextColor(), alpha = color >>> 24;
			front = 0;
			for (int shift = 0; shift < 24; shift += 8) {
				// A per-channel alpha blend. For example, alpha 128 with a text channel of 0 over
				// a background channel of 255 gives (0·128 + 255·127) / 255 = 127. The result's
				// alpha byte stays 0, which luminance ignores.
				front |= ((((color >> shift) & 0xFF) * alpha + ((back >> shift) & 0xFF) * (255 - alpha)) / 255) << shift;
			}
		}
		double a = luminance(front), b = luminance(back);
		// WCAG contrast ratio. White on black gives (1 + 0.05) / (0 + 0.05) = 21, and equal
		// colours give 1.
		assertTrue(view + " contrast", (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 3);
	}

	/**
	 * The launcher intent must resolve to LicenseActivity. After the main looper idles, its latest
	 * dialog must be showing with the licence title; it is saved at content height.
	 */
	@Test
	public void launcherStartOpensLicenceCheck() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ddt.material.icon.pack");
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, launch).setup().get();
		ShadowLooper.idleMainLooper();
		AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(refusal.isShowing());
		assertEquals(license.getString(R.string.license_title), String.valueOf(shadowOf(refusal).getTitle()));
		screenshot(refusal.getWindow().getDecorView(), View.MeasureSpec.AT_MOST, "license.png");
	}

	/** Home, the open drawer and the download dialog, once in each theme. */
	@Test
	public void screensAreReadableInEachTheme() throws Exception {
		// Index 0 is light and 1 is dark. Both the stored theme and the night mode are set before
		// the activity is built, so it starts in that theme.
		Application app = RuntimeEnvironment.getApplication();
		String[] themes = {"light", "dark"};
		for (int theme = 0; theme < 2; theme++) {
			ThemePrefs.setAppTheme(app, theme);
			ThemeApp.applyNightMode(theme + 1);
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ShadowLooper.idleMainLooper();
			assertEquals(activity.getString(R.string.drawer_home), String.valueOf(activity.actionBar.getTitle()));
			assertNotNull(activity.getFragmentManager().findFragmentByTag("home"));
			assertTrue(activity.findViewById(R.id.toolbar).isShown());
			View root = activity.getWindow().getDecorView();
			screenshot(root, View.MeasureSpec.EXACTLY, "home_" + themes[theme] + ".png");
			// The wallpaper action's label, its second child, must fit on one line at 360dp width.
			assertEquals(1, ((TextView) ((ViewGroup) activity.findViewById(R.id.actions_wallpaper)).getChildAt(1)).getLineCount());

			// The drawer slides through a scroller that only moves when computeScroll runs. Twenty
			// rounds of 50 ms give a second of looper time to open it fully before the screenshot.
			activity.drawer.openDrawer();
			for (int i = 0; i < 20; i++) {
				activity.drawer.getDrawerLayout().computeScroll();
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			}
			Bitmap drawer = screenshot(root, View.MeasureSpec.EXACTLY, "drawer_" + themes[theme] + ".png");
			assertReadable(drawer, activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name));
			// The drawer row with identifier 200, which is on screen once the drawer is open,
			// supplies the name and icon to check.
			View item = activity.drawer.getRecyclerView().findViewHolderForAdapterPosition(activity.drawer.getPosition(200L)).itemView;
			assertReadable(drawer, item.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name));
			assertReadable(drawer, item.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_icon));

			// Both caches are emptied, so the image is downloaded again and the progress dialog
			// appears rather than a cached image.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			WallpaperItem wallpaper = new WallpaperItem();
			wallpaper.name = "Ocean";
			// The image is served from the same folder as the manifest the app is configured with.
			wallpaper.url = app.getString(R.string.config_wallpaper_manifest_url_xxhdpi).replace("wallpapers.json", "Ocean.png");
			WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class,
					new Intent(app, WallpaperFullActivity.class).putExtra("wallpaper_activity_data", wallpaper)).setup().get();
			// Runs the main thread's tasks one by one up to the first progress report.
			for (int i = 0; i < 500 && (full.loadingDialog == null || full.loadingDialog.getCustomView().findViewById(R.id.current).getVisibility() != View.VISIBLE); i++) {
				// A real 10 ms sleep lets the download thread move on. At most 500 rounds bound
				// the wait to about 5 s.
				Thread.sleep(10);
				// Only one main-thread task runs per round, so the loop stops at the first visible
				// progress report before later tasks can hide or close the dialog.
				if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
			}
			// If no report came within the rounds, loadingDialog may still be null and this line
			// fails the test.
			Bitmap dialog = screenshot(full.loadingDialog.getWindow().getDecorView(), View.MeasureSpec.AT_MOST, "download_" + themes[theme] + ".png");
			assertReadable(dialog, full.loadingDialog.getCustomView().findViewById(R.id.current));
		}
	}
}
