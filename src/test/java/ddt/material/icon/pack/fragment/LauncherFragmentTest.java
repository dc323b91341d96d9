/*
 * Checks the launcher page and ApplyActivity: the launcher list, its apply buttons, sorting, and
 * the intents or broadcasts sent to each launcher. setUp installs ADW as a package, opens the
 * launcher page through the drawer and drains started intents, so each test reads only its own.
 * card lays the list out at a fixed size to get a bound row. applyFromDetail runs ApplyActivity on
 * a detail intent, presses its apply control and returns the intent it started, or null when none
 * was started.
 */
package ddt.material.icon.pack.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.material.icon.pack.fragment.adapters.LauncherItemData;
import ddt.material.icon.pack.ApplyActivity;
import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherFragmentTest {
	/**
	 * The package installed in setUp, which the checks expect as the ADW entry.
	 */
	static final String ADW = "org.adw.launcher";
	MainActivity activity;
	ShadowActivity shadow;

	@Before
	public void setUp() {
		install(ADW);
		activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		shadow = shadowOf(activity);
		// Drawer id 200 is expected to show the fragment tagged launcher.
		activity.drawer.setSelection(200L, true);
		activity.getFragmentManager().executePendingTransactions();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		while (shadow.getNextStartedActivity() != null) ;
	}

	RecyclerView.ViewHolder card(int position) {
		// Measuring and laying out at 720x5000 by hand binds the rows, since
		// findViewHolderForAdapterPosition returns null for rows that were never laid out.
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 5000);
		return list.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void installedLauncherFirstAndItsApplySendsThisPack() {
		RecyclerView.ViewHolder first = card(0);
		assertEquals("ADW", ((TextView) first.itemView.findViewById(R.id.launcher_title)).getText().toString());
		// The second card's launcher is not installed, and its apply button is expected to be
		// INVISIBLE.
		assertEquals(View.INVISIBLE, card(1).itemView.findViewById(R.id.apply).getVisibility());
		first.itemView.findViewById(R.id.apply).performClick();
		Intent apply = shadow.getNextStartedActivity();
		assertEquals("org.adw.launcher.SET_THEME", apply.getAction());
		assertEquals(activity.getPackageName(), apply.getStringExtra("org.adw.launcher.theme.NAME"));

		LauncherFragment fragment = (LauncherFragment) activity.getFragmentManager().findFragmentByTag("launcher");
		ArrayList<LauncherItemData> unknown = new ArrayList<>();
		// A card built with null as its last argument is expected to hide apply even under an
		// installed launcher's name.
		unknown.add(new LauncherItemData("ADW", R.drawable.launcher_card_adw, R.drawable.launcher_card_adw, null));
		fragment.launcherAdapter.setItems(unknown);
		assertEquals(View.INVISIBLE, card(0).itemView.findViewById(R.id.apply).getVisibility());
	}

	@Test
	public void bothListsKeepOneEntryEachAcrossViewAndMenuRebuilds() {
		int launchers = activity.getResources().getStringArray(R.array.launcher_titles).length;
		Fragment list = activity.getFragmentManager().findFragmentByTag("launcher");
		// Two rounds, the first on LauncherFragment and the second on LauncherFragment2; detaching
		// and attaching rebuilds the view, and the item count must stay equal to launcher_titles
		// so no entry is added twice.
		for (int round = 0; round < 2; round++) {
			activity.getFragmentManager().beginTransaction().detach(list).commit();
			activity.getFragmentManager().executePendingTransactions();
			activity.getFragmentManager().beginTransaction().attach(list).commit();
			activity.getFragmentManager().executePendingTransactions();
			ShadowLooper.idleMainLooper();
			RecyclerView view = (RecyclerView) list.getView().findViewById(R.id.recycler_view);
			assertEquals(launchers, view.getAdapter().getItemCount());

			Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
			menu.performIdentifierAction(R.id.menu_sort_by_name, 0);
			// Preparing the options panel twice must not duplicate menu items, so one item is
			// expected afterwards.
			activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
			activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
			assertEquals(1, menu.size());

			if (round == 0) { // the other list, as apply_simple = 1 shows it
				list = new LauncherFragment2();
				activity.showFragment(list, "launcher_alt", activity.getString(R.string.drawer_launcher));
				activity.getFragmentManager().executePendingTransactions();
			}
		}
		// sorted by name, installed ADW comes first and still applies
		card(0).itemView.performClick();
		assertEquals("org.adw.launcher.SET_THEME", shadow.getNextStartedActivity().getAction());
	}

	@Test
	public void installedLauncherWithoutLaunchEntryDoesNotCrashTheApply() {
		install("com.actionlauncher.playstore");
		install("com.gau.go.launcherex");
		// Action and GO are installed as bare packages with no launch activity. The same detail
		// intent is reused with extra_name overwritten; apply must start nothing, and GO is
		// expected to send its broadcast instead.
		Intent detail = new Intent(activity, ApplyActivity.class).putExtra("extra_installed", true);
		assertEquals(null, applyFromDetail(detail.putExtra("extra_name", "Action")));
		assertEquals(null, applyFromDetail(detail.putExtra("extra_name", "GO")));
		ArrayList<Intent> sent = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
		assertEquals("com.gau.go.launcherex.MyThemes.mythemeaction", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void sortByNameKeepsEachLauncherState() {
		// After sorting, only ADW is expected to report installed, and Action is expected at index
		// 2.
		shadow.clickMenuItem(R.id.menu_sort_by_name);
		LauncherFragment fragment = (LauncherFragment) activity.getFragmentManager().findFragmentByTag("launcher");
		for (LauncherItemData item : fragment.items) {
			assertEquals(item.name, item.name.equals("ADW"), item.installed);
		}
		RecyclerView.ViewHolder adwCard = card(0);
		assertEquals("ADW", ((TextView) adwCard.itemView.findViewById(R.id.launcher_title)).getText().toString());
		assertEquals(View.VISIBLE, adwCard.itemView.findViewById(R.id.apply).getVisibility());
		assertEquals("Action", fragment.items.get(2).name);
	}

	@Test
	public void cardOpensApplyActivityWithItsName() throws InterruptedException {
		Thread.sleep(600); // the adapter drops card taps within 500 ms (wall clock) of the last one
		card(0).itemView.performClick();
		Intent detail = shadow.getNextStartedActivity();
		assertEquals(ApplyActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("ADW", detail.getStringExtra("extra_name"));
		assertTrue(detail.getBooleanExtra("extra_installed", false));
		assertEquals("org.adw.launcher.SET_THEME", applyFromDetail(detail).getAction());

		Thread.sleep(600);
		card(1).itemView.performClick();
		detail = shadow.getNextStartedActivity();
		assertEquals("Action", detail.getStringExtra("extra_name"));
		// A launcher that is not installed is expected to open its market page instead of
		// applying.
		assertEquals("market://details?id=com.actionlauncher.playstore", applyFromDetail(detail).getDataString());
	}

	@Test
	public void kkApplySendsPackNameAsText() {
		// KK is applied from a hand-built detail intent without going through the list.
		Intent detail = new Intent(activity, ApplyActivity.class).putExtra("extra_name", "KK").putExtra("extra_installed", true);
		Intent apply = applyFromDetail(detail);
		assertEquals("com.kk.launcher.APPLY_ICON_THEME", apply.getAction());
		assertEquals(activity.getString(R.string.app_name), apply.getStringExtra("com.kk.launcher.theme.EXTRA_NAME"));
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers a bare package with no activities, which is what the installed checks look
		// for.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	Intent applyFromDetail(Intent detail) {
		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, detail).setup().get();
		assertEquals(detail.getStringExtra("extra_name"), String.valueOf(((Toolbar) apply.findViewById(R.id.toolbar)).getTitle()));
		apply.findViewById(R.id.apply_action).performClick();
		// Null when the apply started no activity, which the launch-less launcher checks rely on.
		return shadowOf(apply).getNextStartedActivity();
	}
}
