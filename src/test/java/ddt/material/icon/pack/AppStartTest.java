package ddt.material.icon.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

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

import wallpaperserver.WallpaperServer;

/**
 * Starts the app from its launcher entry, the licence screen (whose stand-in refuses), then the
 * main window behind it as the other tests do, and saves a screenshot of each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

	@BeforeClass
	public static void startServer() throws Exception {
		WallpaperServer.start("http://localhost:8765/wallpapers.json");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		WallpaperServer.stop();
	}

	static void screenshot(View root, String name) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void launcherStartOpensLicenceCheck() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ddt.material.icon.pack");
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, launch).setup().get();
		ShadowLooper.idleMainLooper();
		AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(refusal.isShowing());
		assertEquals(license.getString(R.string.license_title), String.valueOf(shadowOf(refusal).getTitle()));
		screenshot(refusal.getWindow().getDecorView(), "license.png");
	}

	@Test
	public void mainWindowShowsHome() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals(activity.getString(R.string.drawer_home), String.valueOf(activity.actionBar.a()));
		assertNotNull(activity.getFragmentManager().findFragmentByTag("home"));
		assertTrue(activity.findViewById(R.id.toolbar).isShown());
		screenshot(activity.getWindow().getDecorView(), "home.png");
	}
}
