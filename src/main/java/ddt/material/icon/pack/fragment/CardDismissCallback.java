/*
 * Dialog button callback: pressing the positive button dismisses the dialog, and the constructor
 * keeps the given home fragment in a field.
 */
package ddt.material.icon.pack.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

final class CardDismissCallback extends ButtonCallback {
    final HomeFragment homeFragment;

    CardDismissCallback(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
    }
}
