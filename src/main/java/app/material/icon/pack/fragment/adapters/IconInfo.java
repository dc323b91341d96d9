/*
 * Serializable pairing of an icon name with its drawable resource id; the empty constructor leaves
 * them null and 0.
 */
package app.material.icon.pack.fragment.adapters;

import java.io.Serializable;

public final class IconInfo implements Serializable {
    public String name;
    public int resId;

    public IconInfo() {
    }

    public IconInfo(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

}
