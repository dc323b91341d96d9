// Adaptor for MaterialDrawer's obfuscated IDrawerItem (c.a.a): a clicked drawer item, c() its identifier.
package com.mikepenz.materialdrawer.c.a;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class a {
	public final IDrawerItem item;

	public a(IDrawerItem item) {
		this.item = item;
	}

	public long c() {
		return item.getIdentifier();
	}
}
