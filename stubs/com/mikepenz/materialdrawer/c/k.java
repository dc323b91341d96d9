// Adaptor for MaterialDrawer's obfuscated ProfileDrawerItem (c.k), handing on to the served ProfileDrawerItem 6.0.9.
package com.mikepenz.materialdrawer.c;

import com.mikepenz.materialdrawer.model.ProfileDrawerItem;

public class k extends ProfileDrawerItem {
	public k a(String name) {
		withName(name);
		return this;
	}

	// Shows the name in the header.
	public k m() {
		withNameShown(true);
		return this;
	}
}
