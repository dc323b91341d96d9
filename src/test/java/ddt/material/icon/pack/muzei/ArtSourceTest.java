package ddt.material.icon.pack.muzei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.muzei.api.Artwork;

import ddt.material.icon.pack.core.wallpaper.WallpaperItem;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class ArtSourceTest {
	private static final String URL = "http://localhost:8765/wallpapers.json";

	@BeforeClass
	public static void startServer() throws Exception {
		WallpaperServer.start(URL, new File("stubs/wallpaperserver/sample"));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		WallpaperServer.stop();
	}

	@Test
	public void nextArtworkCommandPublishesAManifestWallpaper() throws Exception {
		String manifest = new Scanner(new URL(URL).openStream(), "UTF-8").useDelimiter("\\A").next();
		Context app = RuntimeEnvironment.getApplication();
		Intent command = shadowOf((android.app.Application) app).getNextStartedService();
		assertEquals(ArtSource.class.getName(), command.getComponent().getClassName());
		ArtSource source = Robolectric.buildService(ArtSource.class, command).create().startCommand(0, 1).get();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < 200 && shadowOf(alarms).peekNextScheduledAlarm() == null; i++) Thread.sleep(50);

		Artwork art = source.getCurrentArtwork();
		assertNotNull(art);
		boolean found = false;
		for (WallpaperItem item : new WallpaperCatalog(manifest).categories.get(0).items)
			found |= item.url.equals(String.valueOf(art.getImageUri())) && item.name.equals(art.getTitle())
					&& item.author.equals(art.getByline());
		assertTrue(found);
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
	}
}
