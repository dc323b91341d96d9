package app.material.icon.pack.fragment.adapters;

/**
 * One launcher row of LauncherListAdapter: its title, its package and whether it is installed.
 */
public final class LauncherItem {
	public String name;
	public String packageId;
	public boolean installed;

	public LauncherItem(String name, String packageId, boolean installed) {
		this.name = name;
		this.packageId = packageId;
		this.installed = installed;
	}
}
