/*
 * Robolectric tests of DonateActivity, opened through MainActivity's drawer, with the IabHelper of
 * this program. Installing the com.android.vending package lets billing setup succeed. A purchase
 * then reports "not completed" unless the static test flag is on. Without that package, setup
 * fails, the donate activity finishes and sets a preference flag. MainActivity shows that error
 * once, on its next resume, and then clears the flag.
 */
package ddt.material.icon.pack.util.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.android.vending.billing.IabHelper;

import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import material.icon.pack.util.SettingsPrefs;

@RunWith(RobolectricTestRunner.class)
public class DonateActivityTest {

	/**
	 * Idles first so that a pending snackbar is shown. Returns null when no snackbar text view
	 * exists, which the second test uses to check that nothing is shown.
	 */
	static String snackbar(Activity activity) {
		ShadowLooper.idleMainLooper();
		TextView text = (TextView) activity.findViewById(R.id.snackbar_text);
		return text == null ? null : text.getText().toString();
	}

	DonateActivity openFromDrawer(MainActivity main) {
		// 600 is the drawer identifier these tests use to start DonateActivity; the loop skips
		// other started activities and throws if none matches.
		main.drawer.setSelection(600L, true);
		Intent donate;
		do {
			donate = shadowOf(main).getNextStartedActivity();
		} while (!DonateActivity.class.getName().equals(donate.getComponent().getClassName()));
		return Robolectric.buildActivity(DonateActivity.class, donate).setup().get();
	}

	@Test
	public void purchaseIsNotCompletedByDefault() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		// Registering the store package makes IabHelper.startSetup find it, so setup succeeds.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		DonateActivity donate = openFromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertFalse(donate.isFinishing());
		ListView list = (ListView) donate.findViewById(R.id.donate_list);
		list.performItemClick(null, 0, 0);
		assertEquals(donate.getString(R.string.donate_not_completed), snackbar(donate));

		// The flag is static, so the finally block turns it off again and other tests keep the
		// default.
		IabHelper.setTestPurchasesComplete(true); // a paid answer: only a test may give one
		try {
			list.performItemClick(null, 0, 0);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals(donate.getString(R.string.donate_thanks), snackbar(donate));
		} finally {
			IabHelper.setTestPurchasesComplete(false);
		}
	}

	@Test
	public void failedSetupShowsErrorOnceOnMainResume() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// No store package is installed here, so setup fails. Main is paused while the donate
		// activity fails, and the error appears only when main resumes.
		main.pause();
		DonateActivity donate = openFromDrawer(main.get());
		assertTrue(donate.isFinishing());
		assertTrue(SettingsPrefs.getIabError(donate));

		main.resume();
		assertEquals(main.get().getString(R.string.in_app_bill_error), snackbar(main.get()));
		assertFalse(SettingsPrefs.getIabError(main.get()));
		main.pause();
		// Ten seconds of looper time let the snackbar time out and go away. Because the flag was
		// cleared, the next resume shows nothing.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNull(snackbar(main.get()));
		main.resume();
		assertNull(snackbar(main.get()));
	}
}
