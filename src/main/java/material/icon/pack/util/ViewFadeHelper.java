/*
 * Starts a fade-out and sets the view INVISIBLE at once; Android keeps drawing an animating view
 * until the fade ends. Views already INVISIBLE are skipped, so repeated calls don't restart it.
 */
package material.icon.pack.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ddt.material.icon.pack.ThemeApp;

public final class ViewFadeHelper {

    public static void fadeOutAndHide(final View v) {
        if (v.getVisibility() != View.INVISIBLE) {
            final Animation animHide = AnimationUtils.loadAnimation(ThemeApp.getAppContext(), android.R.anim.fade_out);
            v.startAnimation(animHide);
            v.setVisibility(View.INVISIBLE);
            v.requestLayout();
        }
    }
}
