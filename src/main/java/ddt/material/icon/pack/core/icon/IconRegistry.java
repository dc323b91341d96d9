package ddt.material.icon.pack.core.icon;

import java.util.ArrayList;

/** The loaded icon categories; null until IconLoadTask has finished. */
public final class IconRegistry {
    public static ArrayList<IconCategory> iconCategories;
}
