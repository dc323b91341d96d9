/*
 * Shows a grid of launchers built from two parallel resource arrays, titles and package names,
 * paired by index, and lets the user apply the icon theme to one of them. The view setup and both
 * sort menu actions rebuild one shared items list: they ask LauncherThemeApplier for each
 * package's install label, then hand the list to the adapter. The adapter calls back
 * onLauncherSelected through its listener field. That callback applies the theme at once for an
 * installed launcher, or opens ApplyActivity for one that is not. The sort menu callbacks only
 * arrive because onCreate turns on options menu handling.
 */
package ddt.material.icon.pack.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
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
import app.material.icon.pack.fragment.adapters.LauncherItem;
import app.material.icon.pack.fragment.adapters.LauncherListAdapter;
import app.material.icon.pack.fragment.adapters.LauncherSelectListener;
import material.icon.pack.util.LauncherThemeApplier;

import java.util.ArrayList;
import java.util.Collections;

public final class LauncherFragment2 extends Fragment implements LauncherSelectListener {
    RecyclerView recyclerView;
    LauncherListAdapter adapter;
    /**
     * One list instance for the fragment's lifetime, filled by onViewCreated and by each sort
     * action and handed to the adapter each time.
     */
    final ArrayList<LauncherItem> items = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the host never calls onPrepareOptionsMenu or onOptionsItemSelected on
        // this fragment, so the sort menu would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be MainActivity, since its actionBar field is used here; any other host
        // fails the cast.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.actionBar.setTitle(getString(R.string.drawer_launcher));

        String[] launcher_titles = this.getResources().getStringArray(R.array.launcher_titles);
        // Both arrays are read with the same index x, so the packages array must be at least as
        // long as the titles array, or the loops below throw ArrayIndexOutOfBoundsException.
        String[] launcher_packages = this.getResources().getStringArray(R.array.launcher_packages);
        TypedArray icons = this.getResources().obtainTypedArray(R.array.launcher_card_icons);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // The column count comes from an integer resource, so it can differ between screen
        // configurations.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), this.getResources().getInteger(R.integer.column_count_card_launcher));
        recyclerView.setLayoutManager(layoutManager);

        // First pass adds only installed launchers, so they sit at the top of the list. A
        // recreated view refills the same list, so it is cleared first.
        items.clear();
        for (int x = 0; x < launcher_titles.length; x++) {
            // A launcher counts as installed only when the label returned for its package equals
            // the installed string; any other label leaves it for the second pass. Example: titles
            // [Alpha, Beta, Gamma] with only Gamma installed give [Gamma, Alpha, Beta].
            if (LauncherThemeApplier.getInstalledLabel(getActivity(), launcher_packages[x]).equals(getString(R.string.installed))) {

                LauncherItem launcherItem = new LauncherItem(launcher_titles[x], launcher_packages[x], true);
                items.add(launcherItem);
            }
        }

        for (int x = 0; x < launcher_titles.length; x++) {
            if (!LauncherThemeApplier.getInstalledLabel(getActivity(), launcher_packages[x]).equals(getString(R.string.installed))) {

                LauncherItem launcherItem = new LauncherItem(launcher_titles[x], launcher_packages[x], false);
                items.add(launcherItem);
            }
        }

        adapter = new LauncherListAdapter(getActivity());
        adapter.setItems(items);
        // The listener is set before the adapter is attached, so every tap reaches
        // onLauncherSelected.
        adapter.listener = this;

        recyclerView.setAdapter(adapter);
        icons.recycle();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("launcher_alt").build());
    }

    @Override
    public final Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        // Entering uses the default transition (null is returned); leaving plays the slide-left
        // exit animator.
        return (enter) ? (null) : (AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit));
    }

    @Override
    public final void onLauncherSelected(LauncherItem app) {
        String launcher_title = app.name;
        // The analytics event is sent for every selection, installed or not, labelled with the
        // launcher title.
        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "View Launcher").setLabel(launcher_title).build());

        // An installed launcher gets the theme applied straight away. Otherwise ApplyActivity
        // opens with the title and the installed flag, which is always false on this path.
        if (!app.installed) {
            Intent intent = new Intent(getActivity(), ApplyActivity.class);
            intent.putExtra("extra_name", launcher_title);
            intent.putExtra("extra_installed", app.installed);
            getActivity().startActivity(intent);
        } else {
            // Pass launcher title to theme applier
            LauncherThemeApplier.applyIconTheme(getActivity(), app.name);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu){
        // The sort menu is inflated into the menu passed in, and the submenu set up, only when the
        // menu does not hold it yet.
        if (menu.findItem(R.id.launcher_sort) != null) return;
        getActivity().getMenuInflater().inflate(R.menu.apply_sort_menu, menu);
        menu.findItem(R.id.launcher_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        SubMenu subMenu = menu.findItem(R.id.launcher_sort).getSubMenu();
        // The group is made checkable and exclusive, so checking one entry unchecks the other
        // entries in the group.
        subMenu.setGroupCheckable(R.id.group,true, true);
        // The first entry is marked checked when the menu is set up.
        subMenu.getItem(0).setChecked(true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_sort_by_installed:{
                // Toggles the checked mark of the chosen entry before the list is rebuilt.
                if(menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }

                // Clear items. Items will be duplicated if not
                items.clear();

                // Same rebuild as in onViewCreated: installed launchers first, then the rest, each
                // group kept in resource order.
                String[] launcher_titles = this.getResources().getStringArray(R.array.launcher_titles);
                String[] launcher_packages = this.getResources().getStringArray(R.array.launcher_packages);
                TypedArray icons = this.getResources().obtainTypedArray(R.array.launcher_card_icons);

                for (int x = 0; x < launcher_titles.length; x++) {
                    if (LauncherThemeApplier.getInstalledLabel(getActivity(), launcher_packages[x]).equals(getString(R.string.installed))) {

                        LauncherItem launcherItem = new LauncherItem(launcher_titles[x], launcher_packages[x], true);
                        items.add(launcherItem);
                    }
                }

                for (int x = 0; x < launcher_titles.length; x++) {
                    if (!LauncherThemeApplier.getInstalledLabel(getActivity(), launcher_packages[x]).equals(getString(R.string.installed))) {

                        LauncherItem launcherItem = new LauncherItem(launcher_titles[x], launcher_packages[x], false);
                        items.add(launcherItem);
                    }
                }
                // The adapter receives the same list instance that was just refilled.
                adapter.setItems(items);
                icons.recycle();
                return true;
            } case R.id.menu_sort_by_name: {

                if(menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }

                // Clear items. Items will be duplicated if not
                items.clear();

                String[] launcher_titles = this.getResources().getStringArray(R.array.launcher_titles);
                String[] launcher_packages = this.getResources().getStringArray(R.array.launcher_packages);
                TypedArray icons = this.getResources().obtainTypedArray(R.array.launcher_card_icons);

                // Unlike the installed sort, a single pass adds every launcher with its own flag,
                // and the sort below then replaces this order. Example: titles [beta, Alpha,
                // Gamma] end up as [Alpha, Gamma, beta].
                for (int x = 0; x < launcher_titles.length; x++) {

                    if (LauncherThemeApplier.getInstalledLabel(getActivity(), launcher_packages[x]).equals(getString(R.string.installed))) {

                        LauncherItem launcherItem = new LauncherItem(launcher_titles[x], launcher_packages[x], true);
                        items.add(launcherItem);

                    } else {

                        LauncherItem launcherItem = new LauncherItem(launcher_titles[x], launcher_packages[x], false);
                        items.add(launcherItem);

                    }
                }
                // The items, each with its own package and state, are sorted by title in natural
                // String order, so uppercase letters come before lowercase.
                Collections.sort(items, (a, b) -> a.name.compareTo(b.name));
                adapter.setItems(items);
                icons.recycle();
                return true;
            } default: return super.onOptionsItemSelected(menuItem);
        }
    }
}
