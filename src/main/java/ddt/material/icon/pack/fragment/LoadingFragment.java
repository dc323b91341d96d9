/*
 * Shows a loading screen and logs its opening to analytics. Its spinner lives in the host
 * activity's layout rather than in this fragment's view. The spinner is made visible once the view
 * exists and hidden again when the view is destroyed.
 */
package ddt.material.icon.pack.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class LoadingFragment extends Fragment {
    CircularProgressBar spinner;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Looked up in the activity, so that id must exist in the activity's layout; onDestroyView
        // relies on this field having been set here.
        spinner = (CircularProgressBar) getActivity().findViewById(R.id.loading_progressSpinner);

        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStart() {
        super.onStart();

        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "open").setLabel("loading").build());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        spinner.setVisibility(View.INVISIBLE);
    }
}
