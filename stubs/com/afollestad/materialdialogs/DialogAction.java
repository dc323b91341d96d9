// Stand-in for Material Dialogs' DialogAction (not served): the button a callback was called for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
