// Adaptor for MaterialDrawer's obfuscated PrimaryDrawerItem (c.j), handing on to the served PrimaryDrawerItem 6.0.9.
package com.mikepenz.materialdrawer.c;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

public class j extends PrimaryDrawerItem {
	public j b(int nameRes) {
		withName(nameRes);
		return this;
	}

	public j a(int iconRes) {
		withIcon(iconRes);
		return this;
	}

	public j c(int iconColorRes) {
		withIconColorRes(iconColorRes);
		return this;
	}

	// Tints the icon with the colour above.
	public j j() {
		withIconTintingEnabled(true);
		return this;
	}

	public j a(long identifier) {
		withIdentifier(identifier);
		return this;
	}

	public j d(boolean selectable) {
		withSelectable(selectable);
		return this;
	}
}
