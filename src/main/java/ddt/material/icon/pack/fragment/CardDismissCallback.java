package ddt.material.icon.pack.fragment;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.f.b;

/**
 * Dialog callback that only dismisses the dialog; the stored fragment is not used here.
 */
final class CardDismissCallback extends b {
    final HomeFragment homeFragment;

    CardDismissCallback(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public final void a(f dialog) {
        dialog.dismiss();
    }
}
