package ddt.material.icon.pack.core.wallpaper;

import app.material.icon.pack.fragment.adapters.StringPair;

import java.util.ArrayList;

/**
 * The last parsed manifest: null until a load succeeds.
 */
public final class WallpaperCache {
    public static ArrayList<WallpaperCategory> categories;
    /** Category title paired with the URL of its first wallpaper. */
    public static ArrayList<StringPair> wallpaperPairs;
}
