/*
 * Robolectric tests of the licence screen, reached from the launcher intent and from two stacked
 * MainActivity instances. A shared helper fetches the refusal dialog and checks its message.
 * Pressing the dialog's negative button must finish the licence screen and, in the second test,
 * both main windows.
 */
package ddt.material.icon.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The licence screen: the launcher entry, and what MainActivity opens on a fresh start. */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

	/**
	 * Idles the main looper first, so the dialog posted during setup is showing when the latest
	 * one is fetched. Returns it so the caller can press its buttons.
	 */
	private static AlertDialog refusal(LicenseActivity license) {
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(license.getString(R.string.license_msg), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void launcherTapChecksAndRefusalCloses() {
		MainActivity.currentActivity = null; // a launcher tap in a new process: no main window yet
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ddt.material.icon.pack");
		// The launcher entry must point at LicenseActivity, not at MainActivity.
		assertEquals(LicenseActivity.class.getName(), launch.getComponent().getClassName());
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, launch).setup().get();
		refusal(license).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(license.isFinishing());
	}

	@Test
	public void refusalClosesEveryMainWindow() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A fresh main window starts the licence screen before anything else.
		assertEquals(LicenseActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		// A launcher's intent opens a second main window over the first one's licence screen.
		MainActivity second = Robolectric.buildActivity(MainActivity.class, new Intent("ddt.material.icon.pack.VIEW_ICONS")).setup().get();
		// The second window's intent to the licence screen is the one built below, so its refusal
		// is what closes the windows.
		Intent started = shadowOf(second).getNextStartedActivity();
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, started).setup().get();
		refusal(license).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(license.isFinishing());
		// The refusal reaches the earlier window too, not only the one that started the licence
		// screen.
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}
}
