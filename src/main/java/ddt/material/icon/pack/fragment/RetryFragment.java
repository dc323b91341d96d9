/*
 * Offers a retry after wallpaper data could not be shown. A click hides the message and button and
 * shows the activity's progress spinner. If WallpaperCache.categories is already set, it opens
 * WallpaperFragment at once. Otherwise it starts ThemeApp.loadWallpaperManifest and checks the
 * cache again five seconds later. At that check an empty cache brings up a fresh RetryFragment,
 * while a filled one opens WallpaperFragment with the first category's items under the key that
 * WallpaperFragment reads.
 */
package ddt.material.icon.pack.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import ddt.material.icon.pack.ThemeApp;
import ddt.material.icon.pack.core.wallpaper.WallpaperCache;
import ddt.material.icon.pack.core.wallpaper.WallpaperCategory;

import java.util.ArrayList;

public final class RetryFragment extends Fragment implements View.OnClickListener{

    TextView retryText;
    Button retryButton;
    ProgressBar progressBar;
    /**
     * Bound to the looper of the thread that creates the fragment; it runs the delayed cache
     * check.
     */
    Handler handler = new Handler();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_wallpaper_retry, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).actionBar.setTitle(getString(R.string.retry));
        Bundle args = super.getArguments();
        retryText = (TextView) view.findViewById(R.id.text_retry);
        retryButton = (Button) view.findViewById(R.id.button_retry);
        // The spinner comes from the activity's layout, not this fragment's view, so it outlives
        // this view and onDestroyView hides it.
        progressBar = (ProgressBar)getActivity().findViewById(R.id.base_progressSpinner);
        retryButton.setOnClickListener(this);

        // A message passed in the arguments replaces the layout's default retry text.
        if(args != null && args.get("") != null) {
            retryText.setText(args.getString(""));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("retry").build());
    }

    @Override
    public final void onClick(View v) {
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        retryText.setVisibility(View.INVISIBLE);

        // The cache must hold at least one category, since only the items of get(0) are passed on.
        if(WallpaperCache.categories != null) {
            progressBar.setVisibility(View.GONE);

            Fragment fragment = new WallpaperFragment();
            Bundle args = new Bundle();
            // This key must match the one WallpaperFragment reads in its onCreate.
            args.putSerializable("WallpaperFrag_data", WallpaperCache.categories.get(0).items);
            fragment.setArguments(args);

            ((MainActivity)getActivity()).showFragment(fragment, "wallpaper", getString(R.string.drawer_wallpaper));
        } else {

            progressBar.setVisibility(View.VISIBLE);
            ThemeApp.loadWallpaperManifest();
            // The check runs once, 5000 ms later, and acts on whatever the cache holds at that
            // moment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = new WallpaperFragment();
                    Bundle args = new Bundle();
                    ArrayList<WallpaperCategory> categories = WallpaperCache.categories;

                    if (WallpaperCache.categories == null) {
                        // isAdded guards the getActivity cast, which cannot work once the fragment
                        // is detached; in that case the button and text are shown again instead of
                        // a new fragment.
                        if (isAdded()) {
                            ((MainActivity) getActivity()).showFragment(new RetryFragment(), "retry", getString(R.string.retry));
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                            retryText.setVisibility(View.VISIBLE);
                        }
                    } else if (isAdded()) {
                        args.putSerializable("WallpaperFrag_data", categories.get(0).items);
                        fragment.setArguments(args);

                        ((MainActivity) getActivity()).showFragment(fragment, "wallpaper", getString(R.string.drawer_wallpaper));
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, 5000L);
        }

    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Hides the activity-owned spinner so it does not stay on screen after this view goes.
        progressBar.setVisibility(View.GONE);
    }
}
