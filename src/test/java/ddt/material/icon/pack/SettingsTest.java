/*
 * Robolectric tests of the settings screen. Each test opens MainActivity from an explicit
 * launcher-style intent, selects drawer item 604 and takes the SettingsActivity intent out of
 * those it started. It then builds that activity and finds the preference fragment tagged
 * "settings". Helpers click a preference through its list row, fetch a showing dialog by its
 * fragment tag and search a view tree for a view type. The tests cover cache clearing, the theme
 * choice, the launcher entry, restored dialogs, FAQ navigation and size formatting.
 */
package ddt.material.icon.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ddt.material.icon.pack.core.icon.IconCategory;
import ddt.material.icon.pack.core.icon.IconRegistry;
import ddt.material.icon.pack.fragment.SettingsFragment;
import material.icon.pack.util.SettingsPrefs;
import material.icon.pack.util.ThemePrefs;

/** Opens the settings from MainActivity's drawer and works its entries and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Filled anew by openSettings before every test; the controller is needed to restore the
	 * settings screen from saved state.
	 */
	private MainActivity main;
	private ActivityController<SettingsActivity> controller;
	private SettingsActivity settings;
	private PreferenceFragment fragment;

	@Before
	public void openSettings() {
		// Names MainActivity explicitly, so the licence screen, which the launcher entry points
		// at, is not what gets built.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("ddt.material.icon.pack", MainActivity.class.getName());
		main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ShadowLooper.idleMainLooper();
		main.drawer.setSelection(604L, true);
		ShadowLooper.idleMainLooper();
		Intent started;
		// Skips the intents started before the settings one, such as the licence screen. If none
		// matches, the loop ends at null and the assert below fails.
		while ((started = shadowOf(main).getNextStartedActivity()) != null
				&& !SettingsActivity.class.getName().equals(started.getComponent().getClassName())) ;
		assertNotNull(started);
		controller = Robolectric.buildActivity(SettingsActivity.class, started).setup();
		settings = controller.get();
		ShadowLooper.idleMainLooper();
		fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("settings");
	}

	private Preference click(int key) {
		// The row is found by identity, comparing the adapter's items with the preference object.
		// performItemClick with a null view still runs the preference's click. If no row holds it,
		// nothing is clicked, but the preference is still returned.
		Preference pref = fragment.findPreference(settings.getString(key));
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == pref) list.performItemClick(null, i, i);
		}
		// Idling and running pending transactions adds any dialog fragment the click created
		// before dialog() looks it up by tag.
		ShadowLooper.idleMainLooper();
		settings.getFragmentManager().executePendingTransactions();
		return pref;
	}

	private AlertDialog dialog(String tag) {
		// A missing fragment for the tag throws here, and a dialog that is not showing fails the
		// assert.
		AlertDialog d = (AlertDialog) ((DialogFragment) settings.getFragmentManager().findFragmentByTag(tag)).getDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/**
	 * A depth-first search that checks v itself before its children and returns the first match,
	 * or null if there is none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void versionAndCache() throws Exception {
		assertEquals("1.0", fragment.findPreference(settings.getString(R.string.pref_version)).getSummary());
		File cacheFile = new File(settings.getCacheDir(), "img");
		// A 1500-byte file in the cache folder must be gone once the cache entry is clicked, with
		// the summary then reporting 0 B.
		try (FileOutputStream out = new FileOutputStream(cacheFile)) {
			out.write(new byte[1500]);
		}
		Preference cache = click(R.string.pref_cache);
		assertTrue(String.valueOf(cache.getSummary()), String.valueOf(cache.getSummary()).endsWith("Currently: 0 B"));
		assertEquals(0, ThemeApp.getCacheSize());
		assertTrue(!cacheFile.exists());
	}

	@Test
	public void themeChoiceStoredAndRecreates() {
		// The theme dialog offers three choices. Picking the first stores theme 0, sets night mode
		// off and recreates the screen, so the controller then holds another instance.
		click(R.string.pref_theme);
		AlertDialog d = dialog("app_theme");
		assertEquals("App Theme", String.valueOf(shadowOf(d).getTitle()));
		assertEquals("Choose", String.valueOf(d.getButton(AlertDialog.BUTTON_POSITIVE).getText()));
		ListView list = find(d.getWindow().getDecorView(), ListView.class);
		assertEquals(3, list.getCount());
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, ThemePrefs.getAppTheme(settings));
		assertFalse(SettingsPrefs.isChangeThemeBypass(settings)); // the recreated MainActivity used up the bypass
		assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
		assertNotSame(settings, controller.get());
		assertTrue(!d.isShowing());
	}

	@Test
	public void removeTakesLauncherEntryAwayAndKeepBringsItBack() {
		PackageManager pm = settings.getPackageManager();
		// Before removal, the launcher entry resolves to the licence screen.
		assertEquals(LicenseActivity.class.getName(), pm.getLaunchIntentForPackage(settings.getPackageName()).getComponent().getClassName());
		click(R.string.pref_remove);
		ListView list = find(dialog("remove_dialog").getWindow().getDecorView(), ListView.class);
		// Item 0 of the remove dialog takes the launcher entry away.
		list.performItemClick(null, 0, 0);
		assertNull(pm.getLaunchIntentForPackage(settings.getPackageName()));
		// A later start can no longer be checked: it closes rather than shows the app.
		MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(later.isFinishing());
		assertNull(later.getFragmentManager().findFragmentByTag("home"));
		// Item 1 of the same, still open list brings the launcher entry back.
		list.performItemClick(null, 1, 1);
		assertEquals(LicenseActivity.class.getName(), pm.getLaunchIntentForPackage(settings.getPackageName()).getComponent().getClassName());
	}

	@Test
	public void aboutAndChangelogDialogs() {
		// The about dialog closes through its positive button and loads the dark licences page.
		click(R.string.pref_about);
		AlertDialog about = dialog("about_dialog");
		assertEquals(settings.getString(R.string.close), String.valueOf(about.getButton(AlertDialog.BUTTON_POSITIVE).getText()));
		WebView web = (WebView) about.findViewById(R.id.webview);
		assertEquals("file:///android_asset/licences_dark.html", shadowOf(web).getLastLoadedUrl());
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The changelog's grid needs the icon list, which loads in the background. The loop waits
		// up to 100 rounds of 100 ms of real time, idling the main looper each round.
		for (int i = 0; i < 100 && IconRegistry.iconCategories == null; i++) {
			try { Thread.sleep(100); } catch (InterruptedException e) { }
			ShadowLooper.idleMainLooper();
		}
		click(R.string.pref_changelog);
		AlertDialog changelog = dialog("changelog");
		assertEquals("file:///android_asset/changelog_dark.html", shadowOf((WebView) changelog.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(((GridView) changelog.findViewById(R.id.icon_grid)).getAdapter().getCount() > 0);
		// A new process restores the open changelog before its icon list has loaded again.
		Bundle state = new Bundle();
		// Saving state and then destroying the activity is how a process ends while the changelog
		// is open.
		controller.pause().stop().saveInstanceState(state).destroy();
		ArrayList<IconCategory> loaded = IconRegistry.iconCategories;
		// The registry is emptied only while the screen is rebuilt from the saved state and is put
		// back afterwards; the restored changelog must still show icons.
		IconRegistry.iconCategories = null;
		settings = Robolectric.buildActivity(SettingsActivity.class, controller.getIntent()).setup(state).get();
		IconRegistry.iconCategories = loaded;
		assertTrue(((GridView) dialog("changelog").findViewById(R.id.icon_grid)).getAdapter().getCount() > 0);
	}

	@Test
	public void faqOpensAndBackRestoresTitle() {
		// Opening the FAQ puts its title in the toolbar; back must remove the FAQ fragment and
		// restore the settings title.
		click(R.string.pref_faq);
		assertEquals(settings.getString(R.string.drawer_faq), String.valueOf(settings.toolbar.getTitle()));
		assertNotNull(settings.getFragmentManager().findFragmentByTag("faq"));
		settings.onBackPressed();
		settings.getFragmentManager().executePendingTransactions();
		assertEquals(settings.getString(R.string.drawer_settings), String.valueOf(settings.toolbar.getTitle()));
		assertEquals(null, settings.getFragmentManager().findFragmentByTag("faq"));
	}

	@Test
	public void formatSize() {
		// Units step by 1000 with one decimal above bytes: 999 stays "999 B", 1500 gives 1.5 kB,
		// 2,500,000 gives 2.5 MB, and Long.MAX_VALUE, about 9.22·10^18, gives 9.2 EB without
		// overflowing.
		assertEquals("999 B", SettingsFragment.formatSize(999));
		assertEquals("1.5 kB", SettingsFragment.formatSize(1500));
		assertEquals("2.5 MB", SettingsFragment.formatSize(2500000));
		assertEquals("9.2 EB", SettingsFragment.formatSize(Long.MAX_VALUE));
	}
}
