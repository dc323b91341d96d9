/*
 * Holds one launcher entry's name, package id, sort order and installed flag. It is Serializable,
 * so instances can be written with Java serialization.
 */
package app.material.icon.pack.fragment.adapters;

import java.io.Serializable;

public final class LauncherItemData implements Serializable {
	public Boolean installed;
	public String name;
	int packageId;
	private int sortOrder;

	public LauncherItemData(String name, int packageId, int sortOrder, Boolean installed) {
		this.name = name;
		this.packageId = packageId;
		this.sortOrder = sortOrder;
		this.installed = installed;
	}
}
