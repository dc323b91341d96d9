/*
 * Starts a license check whose answer comes back to this activity as allow or dontAllow. Allow
 * records the result, replaces any running MainActivity with a fresh one marked LICENSED and
 * closes. Refusal shows a dialog that cannot be dismissed, whose two buttons and the Back key all
 * end in exit, which also closes MainActivity.
 */
package ddt.material.icon.pack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import material.icon.pack.util.SettingsPrefs;

/**
 * The launcher entry, also opened by MainActivity on a fresh start. A refused copy can only go to
 * its Play page or leave, and leaving closes every main window.
 */
public class LicenseActivity extends Activity implements LicenseCheckerCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
		// This activity is the callback, so the answer arrives through allow or dontAllow.
		new LicenseChecker(this).checkAccess(this);
	}

	@Override
	public void allow() {
		SettingsPrefs.setLicenseCheck(this, true);
		// The bypass keeps the new MainActivity from opening this screen again.
		SettingsPrefs.setChangeThemeBypass(this, true);
		// Closes any MainActivity already open so only the newly started one remains.
		MainActivity.finishMain();
		startActivity(new Intent(this, MainActivity.class).putExtra("LICENSED", 1));
		finish();
	}

	@Override
	public void dontAllow() {
		// No dialog is shown for an activity already on its way out.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.license_title)
				.setMessage(R.string.license_msg)
				.setCancelable(false)
				.setPositiveButton(R.string.license_buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(LicenseActivity.this, R.string.playstore, Toast.LENGTH_LONG).show();
						}
						// The app exits after the store page is tried, whether or not it opened.
						exit();
					}
				})
				.setNegativeButton(R.string.license_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exit();
					}
				})
				.show();
	}

	private void exit() {
		MainActivity.finishMain();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back cannot skip the dialog; it exits the same way the exit button does.
		exit();
	}
}
