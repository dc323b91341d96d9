/*
 * Fills the host IconsFragment's ViewPager with one IconGridFragment per loaded icon category,
 * after moving the activity's shared tab strip into its app bar. It writes the fragment list,
 * title list and adapter straight into IconsFragment's package-private fields. setupCategories
 * posts it only after it has seen IconRegistry.iconCategories as non-null.
 */
package ddt.material.icon.pack.fragment;

import android.view.View;
import android.view.ViewGroup;

import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.core.icon.IconCategory;
import ddt.material.icon.pack.core.icon.IconRegistry;
import app.material.icon.pack.fragment.adapters.TabFragmentAdapter;

import java.util.ArrayList;

final class CategoryLoader implements Runnable {
  final IconsFragment iconsFragment;

  CategoryLoader(IconsFragment iconsFragment) {
    this.iconsFragment = iconsFragment;
  }

  @Override
  public void run() {
    ((MainActivity) iconsFragment.getActivity()).tabs.setVisibility(View.VISIBLE);
    // remove if already tabs attached
    if (((MainActivity) iconsFragment.getActivity()).tabs.getParent() != null) {
      ((ViewGroup) ((MainActivity) iconsFragment.getActivity()).tabs.getParent())
          .removeView(((MainActivity) iconsFragment.getActivity()).tabs);
    }
    // add tabs
    ((MainActivity) iconsFragment.getActivity()).appBar.addView(((MainActivity) iconsFragment.getActivity()).tabs);
    // The field is read directly, without await, because setupCategories posts this task only once
    // the field is set.
    ArrayList<IconCategory> categories = IconRegistry.iconCategories;
    int size = categories.size();
    iconsFragment.categoryFragments = new ArrayList<>();
    iconsFragment.categoryTitles = new ArrayList<>();

    // Titles and fragments go in at the same index, so the adapter pairs tab i with category i.
    for (int i = 0; i < size; i++) {
      iconsFragment.categoryTitles.add(i, categories.get(i).title);
      iconsFragment.categoryFragments.add(i, IconGridFragment.newInstance(categories.get(i).title));
    }
    iconsFragment.pagerAdapter = new TabFragmentAdapter(iconsFragment.getFragmentManager(),
        iconsFragment.categoryFragments, iconsFragment.categoryTitles);
    iconsFragment.viewPager.setAdapter(iconsFragment.pagerAdapter);
    ((MainActivity) iconsFragment.getActivity()).tabs.setupWithViewPager(iconsFragment.viewPager);
  }
}
