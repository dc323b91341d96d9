package ddt.material.icon.pack.core.icon;

/** One icon of the pack: its drawable name and resource id. */
public final class IconItem {
    public final String name;
    public final int resId;

    public IconItem(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
