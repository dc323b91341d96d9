package ddt.material.icon.pack.core.icon;

import java.util.ArrayList;

/** A category of the icon list with its icons in list order. */
public final class IconCategory {
    public final String title;
    public final ArrayList<IconItem> icons = new ArrayList<>();

    public IconCategory(String title) {
        this.title = title;
    }
}
