package ddt.material.icon.pack.core.icon;

import java.util.ArrayList;

/** The loaded icon categories; null until IconLoadTask has finished. */
public final class IconRegistry {
    public static ArrayList<IconCategory> iconCategories;

    /**
     * The categories, waiting for IconLoadTask while it still runs: a page or dialog restored in a
     * new process reads them before the task has finished.
     */
    public static ArrayList<IconCategory> await() {
        if (iconCategories != null) return iconCategories;
        try {
            return IconTaskHolder.loadTask.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
