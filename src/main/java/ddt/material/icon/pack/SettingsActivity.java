/*
 * Hosts the settings fragment under a toolbar; Back first pops any fragment back-stack entry and
 * resets the title before leaving the activity.
 */
package ddt.material.icon.pack;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import ddt.material.icon.pack.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment; the FAQ is layered over it and Back takes it away again.
 */
public class SettingsActivity extends AppCompatActivity {

	public Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.drawer_settings);
		setSupportActionBar(toolbar);
		// Added only on first creation; after recreation the fragment manager already restores it,
		// and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment(), "settings").commit();
		}
	}

	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
			// The title is reset because whatever was popped may have set its own.
			toolbar.setTitle(R.string.drawer_settings);
		} else {
			super.onBackPressed();
		}
	}
}
