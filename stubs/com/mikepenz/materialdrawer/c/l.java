// Adaptor for MaterialDrawer's obfuscated SecondaryDrawerItem (c.l), handing on to the served SecondaryDrawerItem 6.0.9.
package com.mikepenz.materialdrawer.c;

import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

public class l extends SecondaryDrawerItem {
	public l b(int nameRes) {
		withName(nameRes);
		return this;
	}

	public l a(int iconRes) {
		withIcon(iconRes);
		return this;
	}

	public l c(int iconColorRes) {
		withIconColorRes(iconColorRes);
		return this;
	}

	// Tints the icon with the colour above.
	public l j() {
		withIconTintingEnabled(true);
		return this;
	}

	public l a(long identifier) {
		withIdentifier(identifier);
		return this;
	}

	public l d(boolean selectable) {
		withSelectable(selectable);
		return this;
	}
}
