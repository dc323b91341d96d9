package ddt.material.icon.pack.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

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
	static final String ADW = "org.adw.launcher";
	MainActivity activity;
	ShadowActivity shadow;

	@Before
	public void setUp() {
		PackageInfo adw = new PackageInfo();
		adw.packageName = ADW;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(adw);
		activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		shadow = shadowOf(activity);
		activity.drawer.a(200L, true);
		activity.getFragmentManager().executePendingTransactions();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		while (shadow.getNextStartedActivity() != null) ;
	}

	RecyclerView.ViewHolder card(int position) {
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
		assertEquals(View.INVISIBLE, card(1).itemView.findViewById(R.id.apply).getVisibility());
		first.itemView.findViewById(R.id.apply).performClick();
		Intent apply = shadow.getNextStartedActivity();
		assertEquals("org.adw.launcher.SET_THEME", apply.getAction());
		assertEquals(activity.getPackageName(), apply.getStringExtra("org.adw.launcher.theme.NAME"));
	}

	@Test
	public void sortByNameKeepsEachLauncherState() {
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
		assertEquals("market://details?id=com.actionlauncher.playstore", applyFromDetail(detail).getDataString());
	}

	@Test
	public void kkApplySendsPackNameAsText() {
		Intent detail = new Intent(activity, ApplyActivity.class).putExtra("extra_name", "KK").putExtra("extra_installed", true);
		Intent apply = applyFromDetail(detail);
		assertEquals("com.kk.launcher.APPLY_ICON_THEME", apply.getAction());
		assertEquals(activity.getString(R.string.app_name), apply.getStringExtra("com.kk.launcher.theme.EXTRA_NAME"));
	}

	Intent applyFromDetail(Intent detail) {
		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, detail).setup().get();
		assertEquals(detail.getStringExtra("extra_name"), String.valueOf(((Toolbar) apply.findViewById(R.id.toolbar)).getTitle()));
		apply.findViewById(R.id.apply_action).performClick();
		return shadowOf(apply).getNextStartedActivity();
	}
}
