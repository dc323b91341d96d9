/*
 * Hands the chosen drawable back to the calling activity as both a decoded bitmap and a shortcut
 * icon resource, then finishes with RESULT_OK.
 */
package ddt.material.icon.pack.core.icon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

/** Returns a picked icon to the launcher that asked for it. */
public final class IconApplier {

    public static void apply(Activity activity, int resId) {
        Intent intent = new Intent();
        // The icon travels twice, as a bitmap under "icon" and as a package resource reference, so
        // the receiver can use either form.
        intent.putExtra("icon", BitmapFactory.decodeResource(activity.getResources(), resId));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, resId));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
