/*
 * Robolectric tests that drive MainActivity's wallpaper page against a local HTTP server, which
 * these tests start on the sample folder and expect to answer at URL. The class starts the server
 * once. Before each test the static WallpaperCache.categories is cleared, and the test waits until
 * it is filled again. The static helpers start the activity, switch to the wallpaper page, force a
 * real layout so RecyclerView rows exist, and then either wait on a condition while pumping the
 * main looper or search the view tree for text. The tests cover manifest parsing, row binding and
 * palette colour, the columns dialog, opening full screen, applying, cancelling, a failed
 * download, the retry page, the SET_WALLPAPER loading page and the offline dialog. Tests that stop
 * the server start it again in a finally block, so later tests still reach it.
 */
package ddt.material.icon.pack.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import ddt.material.icon.pack.WallpaperFullActivity;
import ddt.material.icon.pack.core.wallpaper.WallpaperCache;
import ddt.material.icon.pack.core.wallpaper.WallpaperCategory;
import ddt.material.icon.pack.core.wallpaper.WallpaperItem;
import ddt.material.icon.pack.core.wallpaper.WallpaperMode;
import ddt.material.icon.pack.core.wallpaper.WallpaperUtils;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperFragmentTest {
	/**
	 * The manifest address; the image URLs asserted in manifestBecomesCategories point at the same
	 * host and port.
	 */
	private static final String URL = "http://localhost:8765/wallpapers.json";
	/**
	 * A relative path, so java.io.File resolves it against the test run's working directory.
	 */
	private static final File SAMPLE = new File("stubs/wallpaperserver/sample");

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class and shared by every test; a test that stops it must
		// start it again before it ends.
		WallpaperServer.start(URL, SAMPLE);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		WallpaperServer.stop();
	}

	/** Waits for the manifest ThemeApp asked for at start. */
	@Before
	public void awaitManifest() throws Exception {
		// The cache is a static field, so a value left by the previous test would satisfy the wait
		// at once; clearing it makes the wait pass only after a load sets it afresh.
		WallpaperCache.categories = null;
		await(() -> WallpaperCache.categories != null);
	}

	/**
	 * Checks before the first sleep, so it returns at once if the condition already holds;
	 * otherwise it runs up to 200 rounds of 50 ms, about 10 s. Each round idles the main looper so
	 * that results posted from background threads are delivered. The final assert fails the test
	 * if the condition never became true.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	static MainActivity start(String action) {
		// setClassName aims the intent at MainActivity while keeping the caller's action, so the
		// same helper covers MAIN, SET_WALLPAPER and VIEW_WALLPAPERS.
		Intent intent = new Intent(action).setClassName("ddt.material.icon.pack", MainActivity.class.getName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Running queued tasks and then pending transactions attaches any fragment the activity
		// committed during setup before the caller looks it up.
		ShadowLooper.idleMainLooper();
		activity.getFragmentManager().executePendingTransactions();
		return activity;
	}

	static void layout(MainActivity activity) {
		View root = activity.getWindow().getDecorView();
		// 720x1280 px is 360x640 dp at xhdpi's factor of 2, matching the @Config qualifiers; after
		// this layout, findViewByPosition can return the rows the RecyclerView placed.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	static WallpaperFragment openWallpapers(MainActivity activity) {
		// 300 is the drawer identifier these tests select to reach the wallpaper page.
		activity.drawer.setSelection(300L, true);
		ShadowLooper.idleMainLooper();
		activity.getFragmentManager().executePendingTransactions();
		layout(activity);
		// Gives null if no fragment was added under the tag wallpaper, which the callers' later
		// dereference turns into a test failure.
		return (WallpaperFragment) activity.getFragmentManager().findFragmentByTag("wallpaper");
	}

	/**
	 * Depth-first search. It matches on contains, so a substring such as "has been applied" is
	 * enough, and it ignores visibility. String.valueOf keeps a null text from throwing.
	 */
	static boolean hasText(View view, String text) {
		if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
		return false;
	}

	@Test
	public void manifestBecomesCategories() {
		// Three categories come from the sample manifest, and the first, titled All, holds all
		// four items.
		assertEquals(3, WallpaperCache.categories.size());
		WallpaperCategory all = WallpaperCache.categories.get(0);
		assertEquals("All", all.title);
		assertEquals(4, all.items.size());
		WallpaperItem berry = WallpaperCache.categories.get(2).items.get(1);
		assertEquals("Berry", berry.name);
		assertEquals("Dan", berry.author);
		assertEquals("http://localhost:8765/Berry.png", berry.url);
		assertEquals("http://localhost:8765/Berry_thumb.png", berry.thumbUrl);
		// wallpaperPairs holds pairs of a string and a full image URL; the third pair of the
		// sample is checked here.
		assertEquals("Warm", WallpaperCache.wallpaperPairs.get(2).first);
		assertEquals("http://localhost:8765/Sunset.png", WallpaperCache.wallpaperPairs.get(2).second);
	}

	@Test
	public void listBindsItemsAndColumnsDialogChangesLayout() throws Exception {
		MainActivity activity = start(Intent.ACTION_MAIN);
		WallpaperFragment fragment = openWallpapers(activity);
		assertEquals(activity.getString(R.string.drawer_wallpaper), String.valueOf(activity.actionBar.getTitle()));
		RecyclerView list = fragment.recyclerView;
		// The grid starts with two columns.
		assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
		assertEquals(4, list.getAdapter().getItemCount());
		View row = list.getLayoutManager().findViewByPosition(0);
		ImageView image = row.findViewById(R.id.wall_image);
		TextView title = row.findViewById(R.id.wall_title);
		View bar = row.findViewById(R.id.wall_bar);
		// Waits until row 0 shows Ocean and its bar has left 0x99000000, so the assertion below
		// sees the colour set once the thumbnail loaded rather than the earlier one.
		await(() -> "Ocean".equals(String.valueOf(title.getText()))
				&& ((ColorDrawable) bar.getBackground()).getColor() != 0x99000000);
		// the palette's vibrant swatch: Ocean's 1565C0, quantized
		assertEquals(0xFF1060C0, ((ColorDrawable) bar.getBackground()).getColor());
		Bitmap thumb = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The thumbnail keeps the exact 1565C0, unlike the quantized bar colour, so this check
		// shows the image itself was bound.
		assertEquals(0xFF1565C0, thumb.getPixel(0, 0));
		assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());

		// Invalidating the menu and calling onPreparePanel rebuilds the toolbar menu for the
		// wallpaper page, which should then hold only the columns item.
		activity.invalidateOptionsMenu();
		ShadowLooper.idleMainLooper();
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, activity.toolbar.getMenu());
		assertEquals(1, activity.toolbar.getMenu().size());
		assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.menu_item_columns, 0));
		FragmentManager fm = activity.getFragmentManager();
		fm.executePendingTransactions();
		// The columns dialog is looked up under the fragment tag changelog.
		AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("changelog")).getDialog();
		ListView options = (ListView) shadowOf(dialog).getView();
		assertEquals(3, options.getCount());
		// Choosing the first of the three options closes the dialog and replaces the grid with a
		// layout manager that is not a GridLayoutManager.
		options.performItemClick(null, 0, 0);
		fm.executePendingTransactions();
		assertFalse(dialog.isShowing());
		assertFalse(fragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
	}

	@Test
	public void rowTapOpensFullScreenAndApplySetsWallpaper() throws Exception {
		MainActivity activity = start(Intent.ACTION_MAIN);
		RecyclerView list = openWallpapers(activity).recyclerView;
		// Row 1 is Forest in the sample.
		View row = list.getLayoutManager().findViewByPosition(1);
		row.performClick();
		Intent next;
		// Skips activities started earlier. If none matches, getNextStartedActivity returns null
		// and getComponent throws, so the test fails instead of looping forever.
		do next = shadowOf(activity).getNextStartedActivity();
		while (!next.getComponent().getClassName().equals(WallpaperFullActivity.class.getName()));
		assertEquals("Forest", ((WallpaperItem) next.getSerializableExtra("wallpaper_activity_data")).name);

		row.findViewById(R.id.apply).performClick();
		WallpaperManager manager = WallpaperManager.getInstance(activity);
		// Waits for both the system wallpaper and the confirmation text, because applying the
		// wallpaper and showing the message can finish in either order.
		await(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null
				&& hasText(activity.getWindow().getDecorView(), "Forest has been applied"));
		Bitmap set = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(set.getWidth() > 180); // the full image, not the thumbnail
		assertEquals(0xFF2E7D32, set.getPixel(10, 10));
	}

	@Test
	public void rowApplyCancelStopsItAndAFailedDownloadSaysSo() throws Exception {
		MainActivity activity = start(Intent.ACTION_MAIN);
		RecyclerView list = openWallpapers(activity).recyclerView;
		// Row 2's apply button opens a downloading dialog, and its negative button cancels the
		// download.
		list.getLayoutManager().findViewByPosition(2).findViewById(R.id.apply).performClick();
		AlertDialog downloading = ShadowAlertDialog.getLatestAlertDialog();
		downloading.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// About 1.5 s of sleeping and looper idling, giving a download that was not stopped time
		// to set the wallpaper or show its message.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertFalse(hasText(activity.getWindow().getDecorView(), "has been applied"));

		// With the server down, row 3's download fails. The finally block restarts the server so
		// the remaining tests can still load the manifest.
		WallpaperServer.stop();
		try {
			list.getLayoutManager().findViewByPosition(3).findViewById(R.id.apply).performClick();
			AlertDialog failing = ShadowAlertDialog.getLatestAlertDialog();
			// Waits until the progress dialog has closed and the error string is on screen.
			await(() -> !failing.isShowing() && hasText(activity.getWindow().getDecorView(), activity.getString(R.string.wallpaper_error)));
		} finally {
			WallpaperServer.start(URL, SAMPLE);
		}
	}

	/** Opens the wallpaper page while the manifest can't be had, so the retry page shows. */
	MainActivity openRetryPage() throws Exception {
		// Stopping the server and clearing the cache before the activity starts leaves the
		// wallpaper page with no manifest, so the retry fragment is shown. The server stays down,
		// and callers start it again.
		WallpaperServer.stop();
		WallpaperCache.categories = null;
		MainActivity activity = start(Intent.ACTION_MAIN);
		// Unlike openWallpapers, this does not lay out the window or look up the wallpaper
		// fragment, since none is expected.
		activity.drawer.setSelection(300L, true);
		ShadowLooper.idleMainLooper();
		activity.getFragmentManager().executePendingTransactions();
		return activity;
	}

	@Test
	public void retryLeftForHomeStaysHomeWhenTheListArrives() throws Exception {
		MainActivity activity = openRetryPage();
		FragmentManager fm = activity.getFragmentManager();
		WallpaperServer.start(URL, SAMPLE);
		((RetryFragment) fm.findFragmentByTag("retry")).retryButton.performClick();
		// Drawer item 100 is chosen after the retry is tapped but before the manifest arrives. The
		// asserts below check that the late result puts back neither the retry page nor the
		// wallpaper page.
		activity.drawer.setSelection(100L, true);
		ShadowLooper.idleMainLooper();
		fm.executePendingTransactions();
		await(() -> WallpaperCache.categories != null);
		// Runs main-looper tasks due within the next 5 s of looper time, so delayed posts that
		// follow the load are run before the checks.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		fm.executePendingTransactions();
		assertNull(fm.findFragmentByTag("retry"));
		assertNull(fm.findFragmentByTag("wallpaper"));
	}

	@Test
	public void serverDownShowsRetryPageAndItsButtonLoadsAgain() throws Exception {
		try {
			FragmentManager fm = openRetryPage().getFragmentManager();
			RetryFragment retry = (RetryFragment) fm.findFragmentByTag("retry");
			assertTrue(retry.retryButton.isShown());

			// The retry is tapped while the server is still down. The cache stays null, and a new
			// RetryFragment instance replaces the old one (again != retry).
			retry.retryButton.performClick();
			ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
			fm.executePendingTransactions();
			assertNull(WallpaperCache.categories);
			RetryFragment again = (RetryFragment) fm.findFragmentByTag("retry");
			assertTrue(again != retry && again.retryButton.isShown());

			// Once the server is back, a retry fills the cache, and the wallpaper page replaces
			// the retry page.
			WallpaperServer.start(URL, SAMPLE);
			again.retryButton.performClick();
			await(() -> WallpaperCache.categories != null);
			ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
			fm.executePendingTransactions();
			assertNotNull(fm.findFragmentByTag("wallpaper"));
		} finally {
			WallpaperServer.start(URL, SAMPLE);
		}
	}

	@Test
	public void setWallpaperShowsLoadingPageThenList() {
		// The SET_WALLPAPER action first shows the loading page with a visible spinner.
		MainActivity activity = start("android.intent.action.SET_WALLPAPER");
		FragmentManager fm = activity.getFragmentManager();
		assertNotNull(fm.findFragmentByTag("loading"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_progressSpinner).getVisibility());
		// 3000 ms of looper time covers the loading page's delayed switch to the wallpaper list.
		// Afterwards WallpaperMode records that the page was opened for SET_WALLPAPER.
		ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
		fm.executePendingTransactions();
		assertNull(fm.findFragmentByTag("loading"));
		assertNotNull(fm.findFragmentByTag("wallpaper"));
		assertTrue(WallpaperMode.fromSetWallpaper);
	}

	@Test
	public void offlineShowsNoConnectionDialog() {
		Context app = RuntimeEnvironment.getApplication();
		// The application starts out connected. Installing a DISCONNECTED Wi-Fi network as the
		// active network makes isConnected return false for the activity started next.
		assertTrue(WallpaperUtils.isConnected(app));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.DISCONNECTED));
		// With no connection, the VIEW_WALLPAPERS action shows only the no-connection dialog, and
		// neither the wallpaper page nor the retry page is added.
		MainActivity activity = start("ddt.material.icon.pack.VIEW_WALLPAPERS");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.noconnection), String.valueOf(shadowOf(dialog).getTitle()));
		assertNull(activity.getFragmentManager().findFragmentByTag("wallpaper"));
		assertNull(activity.getFragmentManager().findFragmentByTag("retry"));
	}
}
