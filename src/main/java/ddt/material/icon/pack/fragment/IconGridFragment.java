/*
 * Shows the icons of one category, chosen by its title, in a grid. A tapped icon goes to the icon
 * applier when picker mode is on; otherwise the fragment looks up the icon's name and opens a
 * details dialog. The title travels in the argument bundle, so the framework can recreate the
 * fragment. onCreate resolves the title to an icon list, onViewCreated copies that list into the
 * adapter, and onItemClick indexes the same list by the tapped position.
 */
package ddt.material.icon.pack.fragment;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.R;
import ddt.material.icon.pack.core.icon.IconApplier;
import ddt.material.icon.pack.core.icon.IconApplyMode;
import ddt.material.icon.pack.core.icon.IconCategory;
import ddt.material.icon.pack.core.icon.IconDatabase;
import ddt.material.icon.pack.core.icon.IconItem;
import ddt.material.icon.pack.core.icon.IconRegistry;
import ddt.material.icon.pack.dialog.IconDialog;
import app.material.icon.pack.fragment.adapters.IconsAdapter;
import app.material.icon.pack.fragment.adapters.WallpaperClickListener;
import material.icon.pack.util.ThemePrefs;

import java.util.ArrayList;

public final class IconGridFragment extends Fragment implements WallpaperClickListener {

  private ArrayList<IconItem> icons;
  IconsAdapter iconAdapter;
  RecyclerView recyclerView;
  GridLayoutManager layoutManager;
  String categoryTitle;

  //Loading an instance of this fragment
  public static IconGridFragment newInstance(String title) {
    IconGridFragment fragment = new IconGridFragment();
    // The title is stored under "cat_title", the key that onCreate reads back.
    Bundle args = new Bundle();
    args.putString("cat_title", title);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ArrayList<IconCategory> categories = IconRegistry.await();
    int size = categories.size();
    categoryTitle = getArguments().getString("cat_title");
    // The title match ignores case, and when several categories match, the last one wins.
    for (int i = 0; i < size; i++) {
      if (categories.get(i).title.equalsIgnoreCase(categoryTitle)) {
        icons = categories.get(i).icons;
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_icons_grid, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    layoutManager = new GridLayoutManager(getActivity(),
        getResources().getInteger(R.integer.column_count_icon));
    recyclerView.setLayoutManager(layoutManager);
    iconAdapter = new IconsAdapter(getActivity());
    iconAdapter.listener = this;
    recyclerView.setAdapter(iconAdapter);
    iconAdapter.icons.clear();
    // The adapter's positions match those in icons, which onItemClick relies on when it maps a tap
    // back to a resource id.
    iconAdapter.icons.addAll(icons);
    iconAdapter.notifyDataSetChanged();
  }

  @Override
  public void onItemClick(int position) {
    final Integer realImageResId = icons.get(position).resId;
    // Picker mode is cleared before applying, so only this one tap counts as a pick and later taps
    // open the dialog.
    if (IconApplyMode.pickerMode) {
      IconApplyMode.pickerMode = false;
      IconApplier.apply(getActivity(), realImageResId);
    }
    else {
      // The icon's resource id is the lookup key, and the display name comes from the
      // suggest_text_1 column of the returned row.
      Cursor cursor = IconDatabase.queryIcon(realImageResId);

      try {
        final String mDialogIconName = cursor.getString(cursor.getColumnIndex("suggest_text_1"));

        Analytics.getInstance().getTracker(Analytics.TrackerName.APP)
            .send(new HitBuilders.EventBuilder("UX", "View Icon").setLabel(mDialogIconName).build());
        // The dialog gets true for any theme mode other than 0, plus the icon's name and resource
        // id.
        IconDialog.newInstance(ThemePrefs.getThemeMode(getActivity()) != 0,
                mDialogIconName, realImageResId)
            .show(getFragmentManager(), "icon_dialog");
      } catch (Exception e) {
        // Any exception while reading the name or showing the dialog leads to this snackbar
        // instead, and finally still closes the cursor.
        View contentView = getActivity().getWindow()
            .getDecorView()
            .findViewById(android.R.id.content);
        Snackbar.make(contentView.findViewById(android.R.id.content), R.string.icon_dialog_not_found,
            Snackbar.LENGTH_LONG).show();
      } finally {
        cursor.close();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
