/*
 * Lists the supported launchers as cards in a grid, marks each one installed or not, and opens
 * ApplyActivity for a tapped card. Rows come from four parallel resource arrays (titles, package
 * names, card icons and icons), all indexed by the titles' positions. The other arrays therefore
 * need at least as many entries, in the same order. A launcher counts as installed when the label
 * from LauncherThemeApplier equals the installed string. onViewCreated and the two sort options
 * all rebuild the one items list in place and hand it to the adapter again.
 */
package ddt.material.icon.pack.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.ApplyActivity;
import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import app.material.icon.pack.fragment.adapters.LauncherAdapter;
import app.material.icon.pack.fragment.adapters.LauncherItemData;
import material.icon.pack.util.BuildUtil;
import material.icon.pack.util.LauncherThemeApplier;

import java.util.ArrayList;
import java.util.Collections;

public final class LauncherFragment extends Fragment {

  /**
   * This is a single list that is never replaced: each rebuild clears and refills it and then
   * passes it to setItems.
   */
  final ArrayList<LauncherItemData> items = new ArrayList<>();
  LauncherAdapter launcherAdapter;
  RecyclerView recyclerView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_launcher_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).actionBar.setTitle(getString(R.string.drawer_launcher));
    int i;
    String[] launcherTitles = getResources().getStringArray(R.array.launcher_titles);
    String[] launcherPackages = getResources().getStringArray(R.array.launcher_packages);
    // These TypedArrays stay open until every getResourceId call is done, and they are recycled
    // near the end of this method.
    TypedArray launcherIcon = getResources().obtainTypedArray(R.array.launcher_card_icons);
    TypedArray launcherDrawable = getResources().obtainTypedArray(R.array.launcher_icons);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
        getResources().getInteger(R.integer.column_count_card_launcher));
    recyclerView.setLayoutManager(layoutManager);
    // installed launchers first, then the rest; a recreated view refills the same list
    items.clear();
    // Two passes put installed launchers first and the rest after, each group in resource order;
    // for titles A, B, C with only C installed, the list is C, A, B.
    for (i = 0; i < launcherTitles.length; i++) {
      if (LauncherThemeApplier.getInstalledLabel(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
        LauncherItemData item = new LauncherItemData(launcherTitles[i],
            launcherIcon.getResourceId(i, -1), launcherDrawable.getResourceId(i, -1), true);
        items.add(item);
      }
    }
    for (i = 0; i < launcherTitles.length; i++) {
      if (!LauncherThemeApplier.getInstalledLabel(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
        LauncherItemData item = new LauncherItemData(launcherTitles[i],
            launcherIcon.getResourceId(i, -1), launcherDrawable.getResourceId(i, -1), false);
        items.add(item);
      }
    }
    launcherAdapter = new LauncherAdapter(getActivity());
    // The adapter gets the filled list before it is attached to the RecyclerView below.
    launcherAdapter.setItems(items);
    //noinspection Convert2Lambda
    launcherAdapter.clickListener = new LauncherAdapter.OnLauncherClickListener() {
      @Override
      public void onItemClick(View view, LauncherItemData data) {
        String launcherName = data.name;
        // The analytics event is labelled with the launcher's display name.
        Analytics.getInstance().getTracker(Analytics.TrackerName.APP)
            .send(new HitBuilders.EventBuilder("UX", "View Launcher").setLabel(launcherName).build());

        Intent mLauncherDetailIntent = new Intent(getActivity(), ApplyActivity.class);
        // ApplyActivity gets the launcher's display name and its installed flag as extras.
        mLauncherDetailIntent.putExtra("extra_name", launcherName);
        mLauncherDetailIntent.putExtra("extra_installed", data.installed);
        // On Lollipop and later, the card's launcher_icon view and its transition name form a
        // shared-element pair for the scene transition; older versions start the activity without
        // options.
        if (BuildUtil.isAtLeastLollipop()) {
          // Start an instance of detail activity with transition animation (lollipop)
          View launcherIconImageView = view.findViewById(R.id.launcher_icon);
          String transactionName = view.findViewById(R.id.launcher_icon).getTransitionName();
          Pair<View, String> pair = new Pair<>(launcherIconImageView, transactionName);
          ActivityOptionsCompat options =
              ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
          getActivity().startActivity(mLauncherDetailIntent, options.toBundle());
        }
        else {
          getActivity().startActivity(mLauncherDetailIntent);
        }
      }
    };
    recyclerView.setAdapter(launcherAdapter);

    // Recycling comes after the loops and the listener setup because the item data already holds
    // plain int ids, not the arrays.
    launcherIcon.recycle();
    launcherDrawable.recycle();
    recyclerView.setItemAnimator(new DefaultItemAnimator());
  }

  @Override
  public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
    // Only the exit gets the slide-left animator; on enter, null leaves the fragment without a
    // custom animator.
    return (enter) ? null
        : AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Runs on every menu preparation, so the sort menu is added, and its first option checked,
    // only when the menu does not hold it yet.
    if (menu.findItem(R.id.launcher_sort) != null) return;
    getActivity().getMenuInflater().inflate(R.menu.apply_sort_menu, menu);
    // The sort action always shows in the bar, its group is made exclusively checkable, and the
    // first submenu entry is checked as the starting choice.
    menu.findItem(R.id.launcher_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    SubMenu subMenu = menu.findItem(R.id.launcher_sort).getSubMenu();
    subMenu.setGroupCheckable(R.id.group, true, true);
    MenuItem baseOption = subMenu.getItem(0);
    baseOption.setChecked(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int i;
    String[] launcherTitles;
    String[] launcherPackages;
    switch (item.getItemId()) {
      case R.id.menu_sort_by_name:
        // This flips the option's checked state; in the exclusive group set up in
        // onPrepareOptionsMenu, checking one option clears the other.
        if (item.isChecked()) {
          item.setChecked(false);
        }
        else {
          item.setChecked(true);
        }
        items.clear();
        launcherTitles = getResources().getStringArray(R.array.launcher_titles);
        launcherPackages = getResources().getStringArray(R.array.launcher_packages);
        TypedArray launcherCardIcon = getResources().obtainTypedArray(R.array.launcher_card_icons);
        TypedArray launcherIcon = getResources().obtainTypedArray(R.array.launcher_icons);
        // A single pass in resource order, with the installed flag set per item, is enough because
        // the sort below sets the final order.
        for (i = 0; i < launcherTitles.length; i++) {
          if (LauncherThemeApplier.getInstalledLabel(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
            LauncherItemData item1 = new LauncherItemData(launcherTitles[i],
                launcherCardIcon.getResourceId(i, -1), launcherIcon.getResourceId(i, -1), true);
            items.add(item1);
          }
          else {
            LauncherItemData item1 = new LauncherItemData(launcherTitles[i],
                launcherCardIcon.getResourceId(i, -1), launcherIcon.getResourceId(i, -1), false);
            items.add(item1);
          }
        }
        // String.compareTo compares UTF-16 code units and is case-sensitive, so "Zeta" sorts
        // before "apex"; Collections.sort is stable, so equal names keep resource order.
        Collections.sort(items, (a, b) -> a.name.compareTo(b.name));
        launcherAdapter.setItems(items);
        launcherCardIcon.recycle();
        launcherIcon.recycle();
        // Returning true marks the selection as handled.
        return true;
      case R.id.menu_sort_by_installed:
        if (item.isChecked()) {
          item.setChecked(false);
        }
        else {
          item.setChecked(true);
        }
        // This rebuilds the same installed-first, two-pass order that onViewCreated builds, for
        // example C, A, B when only C of A, B, C is installed.
        items.clear();
        launcherTitles = getResources().getStringArray(R.array.launcher_titles);
        launcherPackages = getResources().getStringArray(R.array.launcher_packages);
        TypedArray launcher = getResources().obtainTypedArray(R.array.launcher_card_icons);
        TypedArray launcherDrawable = getResources().obtainTypedArray(R.array.launcher_icons);
        for (i = 0; i < launcherTitles.length; i++) {
          if (LauncherThemeApplier.getInstalledLabel(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
            LauncherItemData item1 = new LauncherItemData(launcherTitles[i],
                launcher.getResourceId(i, -1), launcherDrawable.getResourceId(i, -1), true);
            items.add(item1);
          }
        }
        for (i = 0; i < launcherTitles.length; i++) {
          if (!LauncherThemeApplier.getInstalledLabel(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
            LauncherItemData item1 = new LauncherItemData(launcherTitles[i],
                launcher.getResourceId(i, -1), launcherDrawable.getResourceId(i, -1), false);
            items.add(item1);
          }
        }
        launcherAdapter.setItems(items);
        // These arrays are recycled only after setItems, once every resource id has been read.
        launcher.recycle();
        launcherDrawable.recycle();
        return true;
    }
    // Other item ids go to the default Fragment handling, which returns false.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    // This runs on every start, not just the first, so each return to the screen sends another
    // open event.
    super.onStart();
    // Report the screen open to analytics
    Analytics.getInstance().getTracker(Analytics.TrackerName.APP)
        .send(new HitBuilders.EventBuilder("UI", "Open").setLabel("launcher").build());
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
