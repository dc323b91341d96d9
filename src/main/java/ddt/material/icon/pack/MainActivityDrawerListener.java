package ddt.material.icon.pack;

import com.mikepenz.materialdrawer.c_2;

/**
 * Keeps a reference to the activity that created it.
 */
final class MainActivityDrawerListener implements c_2.c {
	final MainActivity mainActivity;

	MainActivityDrawerListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
}
