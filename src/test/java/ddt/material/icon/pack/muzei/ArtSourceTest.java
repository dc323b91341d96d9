/*
 * Robolectric tests of the Muzei ArtSource against the same local wallpaper server. The first test
 * fetches and parses the manifest itself. It then runs the service command the application queued
 * at launch and treats a scheduled alarm as the sign the update finished. Finally it checks the
 * published artwork against an item of the first category. The second test serves a two-item
 * manifest with Cyrillic names and runs eight separate services in a row, each of which must
 * publish a title different from the one before.
 */
package ddt.material.icon.pack.muzei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.MuzeiArtSource;

import ddt.material.icon.pack.core.wallpaper.WallpaperItem;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
		// The delimiter \A (start of input) makes the Scanner return the whole response as one
		// token.
		String manifest = new Scanner(new URL(URL).openStream(), "UTF-8").useDelimiter("\\A").next();
		Context app = RuntimeEnvironment.getApplication();
		// Takes the first service start the application queued at launch and checks that it
		// targets ArtSource.
		Intent command = shadowOf((android.app.Application) app).getNextStartedService();
		assertEquals(ArtSource.class.getName(), command.getComponent().getClassName());
		ArtSource source = Robolectric.buildService(ArtSource.class, command).create().startCommand(0, 1).get();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Waits up to 200 rounds of 50 ms for any alarm, which this test takes as the end of the
		// update; unlike the other tests' waits, it does not idle the main looper.
		for (int i = 0; i < 200 && shadowOf(alarms).peekNextScheduledAlarm() == null; i++) Thread.sleep(50);

		Artwork art = source.getCurrentArtwork();
		assertNotNull(art);
		boolean found = false;
		// found uses |=, so it stays true once any item matches on URL, title and byline together.
		for (WallpaperItem item : new WallpaperCatalog(manifest).categories.get(0).items)
			found |= item.url.equals(String.valueOf(art.getImageUri())) && item.name.equals(art.getTitle())
					&& item.author.equals(art.getByline());
		assertTrue(found);
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	/** Each update runs in a service of its own, as Muzei's commands start it. */
	@Test
	public void nextArtworkIsAnotherOne() throws Exception {
		File folder = Files.createTempDirectory("walls").toFile();
		// The names are written as UTF-8 bytes, so the asserted titles come through only if the
		// server and parser read UTF-8. With just two items, every new title must be the other
		// one.
		Files.write(new File(folder, "wallpapers.json").toPath(), ("{\"wallpapers\":{\"category\":[{\"name\":\"Город\",\"wallpaper\":["
				+ "{\"name\":\"Мост\",\"author\":\"A\",\"thumbUrl\":\"http://localhost:8765/a.png\",\"url\":\"http://localhost:8765/a.png\"},"
				+ "{\"name\":\"Река\",\"author\":\"B\",\"thumbUrl\":\"http://localhost:8765/b.png\",\"url\":\"http://localhost:8765/b.png\"}]}]}}")
				.getBytes(StandardCharsets.UTF_8));
		WallpaperServer.stop();
		WallpaperServer.start(URL, folder);
		try {
			Intent command = new Intent(MuzeiArtSource.ACTION_HANDLE_COMMAND).putExtra(MuzeiArtSource.EXTRA_COMMAND_ID,
					MuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK).setClass(RuntimeEnvironment.getApplication(), ArtSource.class);
			String previous = null;
			for (int update = 0; update < 8; update++) {
				ArtSource source = Robolectric.buildService(ArtSource.class, command).create().startCommand(0, 1).get();
				// Waits up to about 10 s for the service to stop itself, which ends its update.
				for (int i = 0; i < 200 && !shadowOf(source).isStoppedBySelf(); i++) Thread.sleep(50);
				String title = source.getCurrentArtwork().getTitle();
				assertTrue(title, title.equals("Мост") || title.equals("Река"));
				// On the first round previous is null, so any title passes; after that the titles
				// must alternate between the two names.
				assertNotEquals(previous, title);
				previous = title;
			}
		} finally {
			// Switches the server back to the sample folder for the class's other tests.
			WallpaperServer.stop();
			WallpaperServer.start(URL, new File("stubs/wallpaperserver/sample"));
		}
	}
}
