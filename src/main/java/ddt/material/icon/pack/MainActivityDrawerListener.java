/*
 * Drawer listener built with the main activity; its open, close and slide callbacks all do
 * nothing, so drawer motion triggers no extra work.
 */
package ddt.material.icon.pack;

import android.view.View;

import com.mikepenz.materialdrawer.Drawer;

final class MainActivityDrawerListener implements Drawer.OnDrawerListener {
	final MainActivity mainActivity;

	MainActivityDrawerListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}
}
