package ddt.material.icon.pack.core.icon;

/** Holds the icon load task that ThemeApp starts. */
public final class IconTaskHolder {
    public static IconLoadTask loadTask;
}
