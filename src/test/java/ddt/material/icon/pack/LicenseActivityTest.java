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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The licence screen as MainActivity opens it on a fresh start. */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

	@Test
	public void refusalShowsDialogAndExitFinishesBoth() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(LicenseActivity.class.getName(), started.getComponent().getClassName());
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(license.getString(R.string.license_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(license.isFinishing());
		assertTrue(main.isFinishing());
	}
}
