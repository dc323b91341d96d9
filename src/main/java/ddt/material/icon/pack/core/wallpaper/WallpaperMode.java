package ddt.material.icon.pack.core.wallpaper;

/**
 * Set while the wallpaper list was opened by a SET_WALLPAPER intent.
 */
public final class WallpaperMode {
    public static boolean fromSetWallpaper;
}
