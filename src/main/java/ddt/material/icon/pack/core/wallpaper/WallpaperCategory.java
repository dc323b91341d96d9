package ddt.material.icon.pack.core.wallpaper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named group of wallpapers of the manifest.
 */
public final class WallpaperCategory implements Serializable {
    public String title;
    public ArrayList<WallpaperItem> items;
}
