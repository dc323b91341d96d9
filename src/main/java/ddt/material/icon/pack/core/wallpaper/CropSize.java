package ddt.material.icon.pack.core.wallpaper;

/** The target wallpaper size handed from ApplyWallpaperTask to the crop intent. */
public final class CropSize {

    public static int width;
    public static int height;
}
