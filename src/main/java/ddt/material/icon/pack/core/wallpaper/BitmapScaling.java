package ddt.material.icon.pack.core.wallpaper;

/** How a source is drawn into a destination size: FIT draws all of it, CROP a centred slice of the destination's aspect. */
public final class BitmapScaling {

    public static final class Mode {
        public static final int FIT = 0;
        public static final int CROP = 1;
    }
}
