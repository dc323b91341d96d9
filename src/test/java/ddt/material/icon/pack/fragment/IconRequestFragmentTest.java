/*
 * Checks the icon request page: which installed apps it lists, the email and zip it builds for the
 * checked apps, and the send button hiding while scrolling. install registers fake launcher
 * activities with the package manager shadow before a test opens the page. open starts
 * MainActivity with the request action and waits for the list. titles reads the adapter in order,
 * so a title's index is its adapter position.
 */
package ddt.material.icon.pack.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.material.icon.pack.fragment.adapters.IconRequestListItems;
import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;

@RunWith(RobolectricTestRunner.class)
public class IconRequestFragmentTest {

	static void install(String label, String pkg, String cls) {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = cls;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		// Entries are registered for the MAIN intent with the LAUNCHER category and add up across
		// calls within a test.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	/** Opens the request page and waits for its list. */
	static IconRequestFragment open(MainActivity[] out) throws Exception {
		Intent intent = new Intent("ddt.material.icon.pack.REQUEST").setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		// The array is an out-parameter that hands the activity back alongside the returned
		// fragment.
		out[0] = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		IconRequestFragment page = (IconRequestFragment) out[0].getFragmentManager().findFragmentByTag("icon_request");
		// Polls for about 10 seconds at most until the progress bar is GONE; this wait does not
		// assert, so a slow load returns a page that is still loading.
		for (int i = 0; i < 200 && page.progressBar.getVisibility() != View.GONE; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return page;
	}

	static ArrayList<String> titles(IconRequestFragment page) {
		ArrayList<String> titles = new ArrayList<>();
		for (IconRequestListItems item : page.requestAdapter.items) titles.add(item.title);
		return titles;
	}

	@Test
	public void listsOnlyUnthemedApps() throws Exception {
		install("Calendar", "com.android.calendar", "com.android.calendar.AllInOneActivity");
		install("Notes", "com.example.notes", "com.example.notes.Main");
		MainActivity[] activity = new MainActivity[1];
		ArrayList<String> titles = titles(open(activity));
		assertEquals(activity[0].getString(R.string.drawer_request), activity[0].actionBar.getTitle());
		assertTrue(titles.contains("Notes"));
		assertTrue(!titles.contains("Calendar"));
	}

	@Test
	public void requestZipsCheckedAppsAndEmails() throws Exception {
		// Non-Latin labels check that titles carry through into the email text.
		install("Почта", "com.example.mail", "com.example.mail.Main");
		install("Карты", "com.example.maps", "com.example.maps.Main");
		MainActivity[] activity = new MainActivity[1];
		IconRequestFragment page = open(activity);
		ArrayList<String> titles = titles(page);
		View fab = activity[0].findViewById(R.id.fab_request);
		assertTrue(fab.isShown());
		android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) page.getView().findViewById(R.id.recycler_view);
		// Clicking a row checks it; positions come from titles because the list order is the
		// adapter order.
		list.findViewHolderForAdapterPosition(titles.indexOf("Почта")).itemView.performClick();
		list.findViewHolderForAdapterPosition(titles.indexOf("Карты")).itemView.performClick();
		fab.performClick();

		Intent chooser = null;
		// The request is built off the main thread; other started intents are skipped until a
		// chooser appears, for about 10 seconds at most.
		for (int i = 0; i < 200 && chooser == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(activity[0]).getNextStartedActivity();
			if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) chooser = next;
		}
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains("com.example.mail/com.example.mail.Main") && body.contains("Карты"));

		// The attached stream is a file Uri pointing at the zip.
		ZipFile zip = new ZipFile(((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		ArrayList<String> names = new ArrayList<>();
		for (java.util.zip.ZipEntry e : Collections.list(zip.entries())) names.add(e.getName());
		Collections.sort(names);
		// Entry names come from the component with dots and the slash turned into underscores and
		// letters lowercased: com.example.mail/com.example.mail.Main becomes
		// com_example_mail_com_example_mail_main, the same name appfilter.xml uses as the
		// drawable.
		assertEquals("[appfilter.xml, com_example_mail_com_example_mail_main.png, com_example_maps_com_example_maps_main.png]", names.toString());
		// The \A delimiter makes the whole stream a single token.
		String filter = new Scanner(zip.getInputStream(zip.getEntry("appfilter.xml"))).useDelimiter("\\A").next();
		assertTrue(filter.contains("ComponentInfo{com.example.mail/com.example.mail.Main}\" drawable=\"com_example_mail_com_example_mail_main\""));
		assertTrue(filter.contains("ComponentInfo{com.example.maps/com.example.maps.Main}\" drawable=\"com_example_maps_com_example_maps_main\""));
		zip.close();
	}

	static void drag(View list, int fromY, int toY) {
		// Sends one drag: DOWN at fromY, ten MOVE events 100 ms apart stepping evenly to toY, then
		// UP at 1100 ms; for 350 to 50 each step moves 30 pixels. The one-second idle lets the
		// scroll and the button animation settle.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, toY, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void sendButtonHidesOnScrollDownAndReturnsOnScrollUp() throws Exception {
		// Forty apps make the list long enough to scroll.
		for (int i = 0; i < 40; i++) install("App " + i, "com.example.app" + i, "com.example.app" + i + ".Main");
		MainActivity[] activity = new MainActivity[1];
		View list = open(activity).getView().findViewById(R.id.recycler_view);
		View fab = activity[0].findViewById(R.id.fab_request);
		assertTrue(fab.isShown());
		// Dragging the finger up scrolls the list down, which should hide the button; the reverse
		// drag brings it back.
		drag(list, 350, 50);
		assertFalse(fab.isShown());
		drag(list, 50, 350);
		assertTrue(fab.isShown());
	}
}
