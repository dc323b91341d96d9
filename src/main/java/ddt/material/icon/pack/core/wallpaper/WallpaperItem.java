package ddt.material.icon.pack.core.wallpaper;

import java.io.Serializable;

/**
 * One wallpaper of the manifest; travels in bundles and intents.
 */
public final class WallpaperItem implements Serializable {
    public String name;
    public String author;
    public String thumbUrl;
    public String url;
}
