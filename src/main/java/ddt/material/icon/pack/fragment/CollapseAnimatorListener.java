/*
 * Animator listener that sets the home fragment's cardBackMore to GONE when the animation ends, so
 * the section vanishes only after its height has shrunk; start, cancel and repeat do nothing.
 */
package ddt.material.icon.pack.fragment;

import android.animation.Animator;
import android.view.View;

final class CollapseAnimatorListener implements Animator.AnimatorListener {
    final HomeFragment homeFragment;

    CollapseAnimatorListener(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    public final void onAnimationEnd(Animator animation) {
        this.homeFragment.cardBackMore.setVisibility(View.GONE);
    }

    public final void onAnimationStart(Animator animation) {
    }

    public final void onAnimationCancel(Animator animation) {
    }

    public final void onAnimationRepeat(Animator animation) {
    }
}
