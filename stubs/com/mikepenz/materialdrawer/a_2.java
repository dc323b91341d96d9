// Adaptor for MaterialDrawer's obfuscated AccountHeader (a_2): holds the served AccountHeader 6.0.9.
package com.mikepenz.materialdrawer;

public class a_2 {
	public final AccountHeader header;

	public a_2(AccountHeader header) {
		this.header = header;
	}
}
