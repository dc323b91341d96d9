// Stand-in for Material Dialogs' Theme: a = light, b = dark, held as the framework AlertDialog theme each maps to.
package com.afollestad.materialdialogs;

public final class Theme {
    public static final int a = android.R.style.Theme_Material_Light_Dialog_Alert;
    public static final int b = android.R.style.Theme_Material_Dialog_Alert;

    private Theme() {
    }
}
