/*
 * Resolves the app_card_background attribute in the context's theme, following references, and
 * returns its raw data, a color value when it resolves to one.
 */
package material.icon.pack.util;

import android.content.Context;
import android.util.TypedValue;

import ddt.material.icon.pack.R;

public final class ThemeColors {

    public static int getCardBackgroundColor(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.app_card_background, typedValue, true);
        return typedValue.data;
    }
}
