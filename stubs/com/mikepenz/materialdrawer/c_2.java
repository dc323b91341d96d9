// Adaptor for MaterialDrawer's obfuscated Drawer (c_2) and its listeners, handing on to the served Drawer 6.0.9.
package com.mikepenz.materialdrawer;

import android.os.Bundle;
import android.view.View;

public class c_2 {
	// Item-click listener; returning true keeps the drawer open.
	public interface a {
		boolean a(View view, com.mikepenz.materialdrawer.c.a.a drawerItem);
	}

	// Drawer listener; all events are optional.
	public interface c extends Drawer.OnDrawerListener {
		@Override
		default void onDrawerOpened(View drawerView) {
		}

		@Override
		default void onDrawerClosed(View drawerView) {
		}

		@Override
		default void onDrawerSlide(View drawerView, float slideOffset) {
		}
	}

	public final Drawer drawer;

	public c_2(Drawer drawer) {
		this.drawer = drawer;
	}

	public Bundle a(Bundle outState) {
		return drawer.saveInstanceState(outState);
	}

	public void b() {
		drawer.openDrawer();
	}

	public void c() {
		drawer.closeDrawer();
	}

	public boolean d() {
		return drawer.isDrawerOpen();
	}

	public void a(long identifier, boolean fireOnClick) {
		drawer.setSelection(identifier, fireOnClick);
	}
}
