// Stand-in for Material Dialogs' Theme (not served): the light or dark dialog theme.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT, DARK
}
