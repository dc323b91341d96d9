/*
 * Swaps the icons fragment's loading spinner for its ViewPager. setupCategories posts it about 500
 * ms after CategoryLoader, so the pager already holds its adapter when it appears.
 */
package ddt.material.icon.pack.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ddt.material.icon.pack.ThemeApp;
import material.icon.pack.util.ViewFadeHelper;

final class ViewFadeInTask implements Runnable {
  final IconsFragment iconsFragment;

  ViewFadeInTask(IconsFragment iconsFragment) {
    this.iconsFragment = iconsFragment;
  }

  @Override
  public void run() {
    ViewFadeHelper.fadeOutAndHide(iconsFragment.progressBar);
    final View v = iconsFragment.viewPager;
    // The check skips a pager that is already visible, so it is not faded in a second time.
    if (v.getVisibility() != View.VISIBLE) {
      Animation animation =
          AnimationUtils.loadAnimation(ThemeApp.getAppContext(), android.R.anim.fade_in);
      v.setVisibility(View.VISIBLE);
      v.startAnimation(animation);
      v.requestLayout();
    }
  }
}
