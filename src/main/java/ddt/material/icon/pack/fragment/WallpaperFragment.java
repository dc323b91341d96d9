/*
 * Lists the wallpapers handed in through the fragment's arguments in a RecyclerView whose layout
 * follows the stored column setting. onCreate reads the list, and onViewCreated builds the layout
 * manager and an adapter that calls back onItemClick. onConfigurationChanged rebuilds the layout
 * manager from the same setting. A click stops ImageLoader's pending work and opens
 * WallpaperFullActivity with the chosen item. The Columns menu entry opens ColumnsDialog preset to
 * the current setting.
 */
package ddt.material.icon.pack.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import ddt.material.icon.pack.WallpaperFullActivity;
import ddt.material.icon.pack.core.wallpaper.WallpaperItem;
import ddt.material.icon.pack.dialog.ColumnsDialog;
import app.material.icon.pack.fragment.adapters.WallpaperClickListener;
import app.material.icon.pack.fragment.adapters.WallpaperListAdapter;
import material.icon.pack.util.SettingsPrefs;
import material.icon.pack.util.ThemePrefs;

import java.util.ArrayList;

public final class WallpaperFragment extends Fragment implements WallpaperClickListener {

    /**
     * Read once in onCreate and shared by the adapter and onItemClick, which indexes it by the
     * adapter position.
     */
    private ArrayList<WallpaperItem> wallpapers;
    RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The fragment must be created with arguments that hold the list under this key, as
        // RetryFragment does; with no arguments this line throws.
        Bundle args = super.getArguments();
        wallpapers = (ArrayList<WallpaperItem>) args.getSerializable("WallpaperFrag_data");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wall_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).actionBar.setTitle(getString(R.string.drawer_wallpaper));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // A setting of 1 gives a single vertical list, 2 a two-column grid, and any other value a
        // three-column grid.
        if(SettingsPrefs.getNumberColumns(getActivity()) == 1){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        } else if (SettingsPrefs.getNumberColumns(getActivity()) == 2){
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        else {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(layoutManager);
        }

        WallpaperListAdapter adapter = new WallpaperListAdapter(getActivity(), wallpapers);
        adapter.clickListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies the same column rule as onViewCreated, so a configuration change handled by the
        // host keeps the chosen layout.
        if(SettingsPrefs.getNumberColumns(getActivity()) == 1){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        } else if(SettingsPrefs.getNumberColumns(getActivity()) == 2) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(layoutManager);
        }

        recyclerView.getLayoutManager().requestLayout();
    }

    @Override
    public final void onStart() {
        super.onStart();

        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("wallpaper").build());
    }

    @Override
    public final void onItemClick(int position) {

        // position must be a valid index into wallpapers, as supplied by the adapter.
        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "View Wallpaper").setLabel(wallpapers.get(position).name).build());

        // Shut down the running executors and clear pending entries
        ImageLoader.getInstance().stop();

        // Create Wallpaper Activity Intent with extras
        // Start WallpaperFull activity
        Intent intent = new Intent(getActivity(), WallpaperFullActivity.class);
        // The whole WallpaperItem travels as an intent extra for WallpaperFullActivity to read.
        intent.putExtra("wallpaper_activity_data", wallpapers.get(position));
        startActivity(intent);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu){
        // Runs on every menu preparation, so the menu is added only when it is not there yet.
        if (menu.findItem(R.id.menu_item_columns) != null) return;
        getActivity().getMenuInflater().inflate(R.menu.wall_menu, menu);
        // The columns entry is always shown in the action bar rather than in the overflow menu.
        menu.findItem(R.id.menu_item_columns).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The entry is recognised by its exact title text "Columns", not by its menu id.
        if (item.getTitle().equals("Columns")) {
            int number = 0;
            // The dialog takes a zero-based choice: 1 column maps to 0, 2 to 1, and anything else
            // to 2, matching the layout rule in onViewCreated.
            if(SettingsPrefs.getNumberColumns(getActivity()) == 1){
                number = 0;
            } else if(SettingsPrefs.getNumberColumns(getActivity()) == 2){
                number = 1;
            } else {
                number = 2;
            }

            ColumnsDialog.newInstance(ThemePrefs.getThemeMode(getActivity()) != 0, number).show(getFragmentManager(), "changelog");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        // Entering uses the default transition; leaving plays the slide-left exit animator.
        return (enter) ? (null) : (AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit));
    }
}
