package ddt.material.icon.pack.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import ddt.material.icon.pack.core.icon.IconCategory;
import ddt.material.icon.pack.core.icon.IconRegistry;
import app.material.icon.pack.fragment.adapters.TabFragmentAdapter;
import material.icon.pack.util.ThemePrefs;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one IconGridFragment tab per entry of IconRegistry.iconCategories in a ViewPager whose tabs
 * are attached to the activity's app bar, and adds a search action to the options menu.
 */
public final class IconsFragment extends Fragment {
  // IconsFragment Tabs
  CircularProgressBar progressBar;
  List<Fragment> categoryFragments;
  List<String> categoryTitles;
  TabFragmentAdapter pagerAdapter;
  ViewPager viewPager;
  // Search
  SearchView searchView;
  MenuItem searchMenuItem;
  private SearchView.OnQueryTextListener queryListener;
  private Handler handler = new Handler();
  /**
   * CategoryLoader is posted on handler; the retry poll and ViewFadeInTask are posted on
   * retryHandler.
   */
  private Handler retryHandler = new Handler();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu is never called and the search item does not appear.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_icons, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).actionBar.setTitle(getString(R.string.drawer_icons));
    viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    progressBar = (CircularProgressBar) view.findViewById(R.id.icon_progressSpinner);

    //Initialize tabs
    if (savedInstanceState == null) {
      // On a fresh start the categories may still be loading, so tab setup is deferred through the
      // handlers.
      setupCategories();
    }
    else {
      // recall categories on device rotation
      progressBar.setVisibility(View.GONE);

      ((MainActivity) getActivity()).tabs.setVisibility(View.VISIBLE);
      // A view can have only one parent, so tabs is detached from any earlier parent first;
      // otherwise addView throws IllegalStateException.
      if (((MainActivity) getActivity()).tabs.getParent() != null) {
        ((ViewGroup) ((MainActivity) getActivity()).tabs.getParent())
            .removeView(((MainActivity) getActivity()).tabs);
      }
      ((MainActivity) getActivity()).appBar.addView(((MainActivity) getActivity()).tabs);
      // Builds the same tab list as CategoryLoader, but at once and without the progress fade.
      // After a process restart the categories may still be loading, so this waits for them.
      ArrayList<IconCategory> categories = IconRegistry.await();
      int size = categories.size();
      categoryFragments = new ArrayList<>();
      categoryTitles = new ArrayList<>();
      for (int i = 0; i < size; i++) {
        // Titles and fragments share index i, so tab i shows category i.
        categoryTitles.add(i, categories.get(i).title);
        categoryFragments.add(i, IconGridFragment.newInstance(categories.get(i).title));
      }
      viewPager.setAdapter(
          new TabFragmentAdapter(getFragmentManager(), categoryFragments, categoryTitles));
      ((MainActivity) getActivity()).tabs.setupWithViewPager(viewPager);
      viewPager.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Polls every 5000 ms until IconRegistry.iconCategories is set. Once it is set, the loader runs at
   * 500 ms and the fade-in at 1000 ms, so the pager is filled before it is revealed.
   */
  private void setupCategories() {
    if (IconRegistry.iconCategories == null) {
      // categories not loaded yet, try again later
      retryHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          setupCategories();
        }
      }, 5000);
    }
    else {
      // Delayed task category loading
      handler.postDelayed(new CategoryLoader(this), 500);
      // Delayed Icon Category Progress to Tab Transition with a fade
      retryHandler.postDelayed(new ViewFadeInTask(this), 1000);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Report the screen open to analytics
    Analytics.getInstance().getTracker(Analytics.TrackerName.APP)
        .send(new HitBuilders.EventBuilder("UI", "Open").setLabel("iconsfrag").build());
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    // for IconsFragment, destroy all options menu on pause like search
    getActivity().invalidateOptionsMenu();
    // Hides the soft keyboard that the search field may have left open.
    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returning false for the search item lets the action view expand as usual. Any other item
    // reattaches queryListener.
    switch (item.getItemId()) {
      case R.id.search:
      return false;
      default:searchView.setOnQueryTextListener(queryListener);
      break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.icon_menu, menu);
    searchMenuItem = menu.findItem(R.id.search);
    SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
    searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
    SearchView.SearchAutoComplete searchAutoEdit = (SearchView.SearchAutoComplete)
        searchView.findViewById(R.id.search_src_text);
    // Looks up the platform id for the search text field, which can differ from
    // R.id.search_src_text.
    int searchSrcTextId = searchView.getContext()
        .getResources()
        .getIdentifier("android:id/search_src_text", null, null);
    TextView mSearchText = (TextView) searchView.findViewById(searchSrcTextId);
    Field f;
    try {
      // set the search text color and cursor drawable by theme
      f = TextView.class.getDeclaredField("mCursorDrawableRes");
      f.setAccessible(true);
      if (ThemePrefs.getThemeMode(getActivity()) == 0){
        mSearchText.setTextColor(getResources().getColor(R.color.mat_text_dark));
        f.set(searchAutoEdit, 0);
      }
      else{
        mSearchText.setTextColor(getResources().getColor(R.color.mat_text_light));
        f.set(searchAutoEdit, 1);
      }
    } catch (Exception ignored) {
    }
    if (searchView != null) {
      searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
      if (searchAutoEdit != null) {
        if (ThemePrefs.getThemeMode(getActivity()) == 0)
          searchAutoEdit.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_dialog_full_holo_light));
        else
          searchAutoEdit.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_dialog_full_holo_dark));
      }
      // Both callbacks return true, which marks the query as handled, so SearchView does not run
      // its default action.
      queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
          return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
          return true;
        }
      };

      searchView.setOnQueryTextListener(queryListener);
    }
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
    // No animator is used on enter; on exit the fragment slides out to the left.
    return enter ? null
        : AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
  }
}
