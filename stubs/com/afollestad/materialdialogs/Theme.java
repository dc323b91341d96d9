// Stand-in for Material Dialogs' Theme: a = light, b = dark, held as the framework AlertDialog theme each maps to.
package com.afollestad.materialdialogs;

public final class Theme {
    public static final int a = android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    public static final int b = android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK;

    private Theme() {
    }
}
