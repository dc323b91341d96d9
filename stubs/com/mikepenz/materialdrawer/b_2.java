// Adaptor for MaterialDrawer's obfuscated AccountHeaderBuilder (b_2), handing on to the served AccountHeaderBuilder 6.0.9.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.os.Bundle;

import com.mikepenz.materialdrawer.c.k;

public class b_2 extends AccountHeaderBuilder {
	public b_2 a(Activity activity) {
		withActivity(activity);
		return this;
	}

	// Compact header: it shows only the app's name.
	public b_2 a() {
		withCompactStyle(true);
		return this;
	}

	public b_2 b() {
		withTranslucentStatusBar(false);
		return this;
	}

	// Role unclear; mapped to a harmless fit: no profile list for the single profile.
	public b_2 c() {
		withSelectionListEnabledForSingleProfile(false);
		return this;
	}

	public b_2 a(Bundle savedInstanceState) {
		withSavedInstance(savedInstanceState);
		return this;
	}

	public b_2 a(k profile) {
		addProfiles(profile);
		return this;
	}

	// Role unclear; mapped to a harmless fit: the profile has no image.
	public b_2 d() {
		withProfileImagesVisible(false);
		return this;
	}

	// Role unclear; mapped to a harmless fit: a divider below the header.
	public b_2 e() {
		withDividerBelowHeader(true);
		return this;
	}

	public a_2 f() {
		return new a_2(build());
	}
}
