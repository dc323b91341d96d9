/*
 * Callback the wallpaper list adapter invokes with a tapped row's position.
 */
package app.material.icon.pack.fragment.adapters;

public interface WallpaperClickListener {
	void onItemClick(int position);
}
