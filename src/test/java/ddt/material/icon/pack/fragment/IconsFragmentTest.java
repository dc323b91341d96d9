/*
 * Checks the icon pages, the icon picker and the search suggestions, all built on the icon list
 * that the static IconTaskHolder.loadTask loads into IconRegistry. The helpers wait for that task
 * before starting MainActivity, then idle the main looper through delayed work. tapFirstIcon
 * clicks the first icon of the first tab, and the checks read either the activity result in picker
 * mode or the icon dialog otherwise. Because the registry and IconApplyMode are static, state left
 * by one activity is seen by the next.
 */
package ddt.material.icon.pack.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import ddt.material.icon.pack.core.icon.IconApplyMode;
import ddt.material.icon.pack.core.icon.IconCategory;
import ddt.material.icon.pack.core.icon.IconRegistry;
import ddt.material.icon.pack.core.icon.IconSearchProvider;
import ddt.material.icon.pack.core.icon.IconTaskHolder;
import ddt.material.icon.pack.dialog.IconDialog;

@RunWith(RobolectricTestRunner.class)
public class IconsFragmentTest {

	/**
	 * Polls up to 200 times with 50 ms sleeps, idling the main looper each round, then asserts so
	 * a timeout fails the test.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	static void loadIcons() throws InterruptedException {
		waitFor(() -> IconTaskHolder.loadTask.getStatus() == AsyncTask.Status.FINISHED);
	}

	static ActivityController<MainActivity> open(String action, Uri data) throws InterruptedException {
		loadIcons();
		Intent intent = new Intent(action, data).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Advances the main looper 4.5 seconds of simulated time so work the activity posts with a
		// delay runs before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		return controller;
	}

	static MainActivity start(String action, Uri data) throws InterruptedException {
		return open(action, data).get();
	}

	static void assertPicked(Activity activity, String name) {
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// A pick must return both the icon extra and a shortcut icon resource named after the
		// drawable, e.g. ddt.material.icon.pack:drawable/camera.
		assertNotNull(result.getParcelableExtra("icon"));
		Intent.ShortcutIconResource res = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("ddt.material.icon.pack:drawable/" + name, res.resourceName);
		assertTrue(activity.isFinishing());
	}

	/** Taps the first icon of the first tab. */
	static void tapFirstIcon(MainActivity activity) {
		// The tag is the one FragmentPagerAdapter gives page 0 of the view pager.
		IconGridFragment grid = (IconGridFragment) activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		grid.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
		// Runs the dialog fragment's pending add so it can be found by tag right away.
		activity.getFragmentManager().executePendingTransactions();
	}

	static void assertDialog(MainActivity activity, String name) {
		IconDialog dialog = (IconDialog) activity.getFragmentManager().findFragmentByTag("icon_dialog");
		assertEquals(name, dialog.iconName);
		assertEquals(name, ((TextView) dialog.getDialog().findViewById(R.id.icon_name)).getText().toString());
	}

	@Test
	public void loadTaskFillsCategories() throws Exception {
		loadIcons();
		ArrayList<IconCategory> categories = IconRegistry.iconCategories;
		// The sample icon list gives three categories: the first, New, starts with camera, and the
		// second holds four icons.
		assertEquals(3, categories.size());
		assertEquals("New", categories.get(0).title);
		assertEquals("camera", categories.get(0).icons.get(0).name);
		assertEquals(R.drawable.camera, categories.get(0).icons.get(0).resId);
		assertEquals(4, categories.get(1).icons.size());
		assertTrue(!IconApplyMode.loading);
	}

	@Test
	public void iconsPageShowsTabsAndTapOpensDialog() throws Exception {
		MainActivity activity = start("ddt.material.icon.pack.VIEW_ICONS", null);
		assertEquals(3, activity.tabs.getTabCount());
		assertEquals("System", activity.tabs.getTabAt(2).getText().toString());
		tapFirstIcon(activity);
		assertDialog(activity, "camera");
	}

	@Test
	public void pickReturnsTappedIconAfterASearch() throws Exception {
		ActivityController<MainActivity> controller = open(Intent.ACTION_PICK, null);
		assertTrue(IconApplyMode.pickerMode);
		// The search arrives as a new intent to the running picker, and the first result for cam
		// is expected to be camera.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cam"));
		tapFirstIcon(controller.get());
		assertPicked(controller.get(), "camera");
	}

	@Test
	public void suggestionInPickerModeReturnsIcon() throws Exception {
		ActivityController<MainActivity> controller = open(Intent.ACTION_PICK, null);
		// A suggestion's data is ICON_URI followed by the drawable id; in picker mode viewing it
		// returns that icon instead of showing it.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(IconSearchProvider.ICON_URI + R.drawable.clock)));
		assertPicked(controller.get(), "clock");
		// The pick ended with its answer: a later normal start shows icons in a dialog again.
		MainActivity later = start("ddt.material.icon.pack.VIEW_ICONS", null);
		tapFirstIcon(later);
		assertDialog(later, "camera");
	}

	@Test
	public void suggestionQueryAndViewShowIcon() throws Exception {
		loadIcons();
		// Queried the way the search framework does, with the text in the selection arguments; cam
		// is expected to match one row, camera.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://ddt.material.icon.pack.IconSearchProvider/search_suggest_query"),
				null, " ?", new String[]{"cam"}, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("camera", c.getString(c.getColumnIndex("suggest_text_1")));
		assertEquals(R.drawable.camera, c.getInt(c.getColumnIndex("suggest_icon_1")));
		// Opening the row's intent data with ACTION_VIEW shows that icon's dialog.
		MainActivity activity = start(Intent.ACTION_VIEW, Uri.parse(c.getString(c.getColumnIndex("suggest_intent_data"))));
		assertDialog(activity, "camera");
	}

	@Test
	public void iconsPageComesBackAfterProcessRestart() throws Exception {
		ActivityController<MainActivity> controller = open(Intent.ACTION_MAIN, null);
		controller.get().drawer.setSelection(400L, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Bundle state = new Bundle();
		// Saves the state while the activity is torn down so a new activity can be built from the
		// bundle.
		controller.pause().stop().saveInstanceState(state).destroy();
		// The new process restores the page before its icon list has loaded again.
		ArrayList<IconCategory> loaded = IconRegistry.iconCategories;
		// Clearing the registry only while setup(state) runs makes the restored page start with no
		// icon list; putting it back before idling tests that the page fills in once the list is
		// there.
		IconRegistry.iconCategories = null;
		controller = Robolectric.buildActivity(MainActivity.class).setup(state);
		IconRegistry.iconCategories = loaded;
		ShadowLooper.idleMainLooper();
		MainActivity activity = controller.get();
		assertEquals(3, activity.tabs.getTabCount());
		tapFirstIcon(activity);
		assertDialog(activity, "camera");
	}
}
