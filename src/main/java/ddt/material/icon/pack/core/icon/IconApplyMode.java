package ddt.material.icon.pack.core.icon;

/** pickerMode: a launcher asked for an icon, so a chosen icon is returned to it. loading: icons are being loaded. */
public final class IconApplyMode {
    public static boolean pickerMode;
    public static boolean loading;
}
