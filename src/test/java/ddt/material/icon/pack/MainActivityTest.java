/*
 * Robolectric tests of MainActivity, each on a new instance built in start(). The instance is kept
 * behind a controller, so a test can recreate, pause, stop or restart it. The drawer identifiers
 * used here lead to home (100), the launcher page (200), the icons page (400), rate (601), share
 * (602) and social (603). settle() advances the drawer's slide, which otherwise only moves while
 * drawing.
 */
package ddt.material.icon.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The main window's drawer navigation, its intent items and its state across recreation. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept for lifecycle steps. activity must be read again after recreate, because that builds a
	 * new instance.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Lets posted startup work run first. Reading the next started intent here takes the
		// licence screen's intent off the list, so later reads see only what the test itself
		// started.
		ShadowLooper.idleMainLooper();
		assertEquals(LicenseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private String title() {
		// String.valueOf turns a null title into "null" instead of throwing, so a missing title
		// shows up as a mismatch.
		return String.valueOf(activity.actionBar.getTitle());
	}

	/** Drives the drawer's slide, which runs while the screen draws. */
	private void settle() {
		// Twenty rounds of 50 ms give one second of looper time; nothing draws in the test, so
		// each round calls computeScroll directly.
		for (int i = 0; i < 20; i++) {
			activity.drawer.getDrawerLayout().computeScroll();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void drawerItemOpensPageAndBackReturnsHome() {
		// Clicks every ImageButton in the toolbar, which opens the drawer through its navigation
		// button.
		for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
			if (activity.toolbar.getChildAt(i) instanceof ImageButton) activity.toolbar.getChildAt(i).performClick();
		}
		settle();
		assertTrue(activity.drawer.isDrawerOpen());
		// The first back only closes the open drawer, and the home page stays.
		activity.onBackPressed();
		settle();
		assertFalse(activity.drawer.isDrawerOpen());
		assertEquals(activity.getString(R.string.drawer_home), title());
		RecyclerView list = activity.drawer.getRecyclerView();
		list.findViewHolderForAdapterPosition(activity.drawer.getPosition(200L)).itemView.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.drawer_launcher), title());
		assertNotNull(activity.getFragmentManager().findFragmentByTag("launcher"));
		activity.onBackPressed();
		// A full second of looper time lets the back navigation and any delayed work finish before
		// the checks.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(activity.getFragmentManager().findFragmentByTag("launcher"));
		assertEquals(activity.getString(R.string.drawer_home), title());
		// Going back to home also selects the home item in the drawer again.
		assertEquals(100L, activity.drawer.getCurrentSelection());
		activity.onBackPressed();
		// Back on the home page leaves the app.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateAndShareSendTheirIntents() {
		activity.drawer.setSelection(601L, true);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), rate.getDataString());
		activity.drawer.setSelection(602L, true);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
		// With checkActivities on, an intent that no activity handles makes startActivity fail.
		// The third rate tap takes that path and shows the playstore snackbar.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.drawer.setSelection(601L, true);
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.playstore), ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
	}

	@Test
	public void recreationKeepsTitleAndSelection() {
		activity.drawer.setSelection(603L, true);
		ShadowLooper.idleMainLooper();
		// Recreation goes through saved state; the fields are read again from the new instance.
		controller.recreate();
		activity = controller.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(activity.getString(R.string.drawer_social), title());
		assertEquals(603L, (long) activity.selectedId);
		assertEquals(603L, activity.drawer.getCurrentSelection());
		assertTrue(activity.findViewById(R.id.fab_contact).isShown());
		// The restored window must not start another activity, such as the licence screen again.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void homePressedWhileLeavingIconsDoesNotCrash() {
		// Leaving the icons page posts a delayed swap, so the icons page is opened first and then
		// left for item 200.
		activity.drawer.setSelection(400L, true);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		activity.drawer.setSelection(200L, true);
		// The swap away from the icons page waits 750 ms; home is pressed before it runs.
		controller.pause().stop().saveInstanceState(new Bundle());
		// The delayed swap comes due while the activity is stopped with its state saved; the test
		// only requires that resuming leaves it running.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		controller.restart().resume();
		assertFalse(activity.isFinishing());
	}
}
