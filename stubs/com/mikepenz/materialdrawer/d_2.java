// Adaptor for MaterialDrawer's obfuscated DrawerBuilder (d_2), handing on to the served DrawerBuilder 6.0.9.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class d_2 extends DrawerBuilder {
	public d_2 a(Activity activity) {
		withActivity(activity);
		return this;
	}

	public d_2 a(Toolbar toolbar) {
		withToolbar(toolbar);
		return this;
	}

	public d_2 b() {
		withTranslucentStatusBar(false);
		return this;
	}

	// The toolbar's drawer toggle, animated.
	public d_2 a() {
		withActionBarDrawerToggleAnimated(true);
		return this;
	}

	public d_2 a(a_2 accountHeader) {
		withAccountHeader(accountHeader.header);
		return this;
	}

	public d_2 a(IDrawerItem... items) {
		addDrawerItems(items);
		return this;
	}

	public d_2 a(c_2.c listener) {
		withOnDrawerListener(listener);
		return this;
	}

	public d_2 a(final c_2.a listener) {
		withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
			@Override
			public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
				return listener.a(view, new com.mikepenz.materialdrawer.c.a.a(drawerItem));
			}
		});
		return this;
	}

	public d_2 a(Bundle savedInstanceState) {
		withSavedInstance(savedInstanceState);
		return this;
	}

	// Role unclear; mapped to a harmless fit: a click closes the drawer (the library's default).
	public d_2 g() {
		withCloseOnClick(true);
		return this;
	}

	public c_2 h() {
		return new c_2(build());
	}
}
