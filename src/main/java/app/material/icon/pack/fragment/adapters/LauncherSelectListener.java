/*
 * Callback the launcher list adapter invokes with the tapped row's item.
 */
package app.material.icon.pack.fragment.adapters;

public interface LauncherSelectListener {
	void onLauncherSelected(LauncherItem item);
}
