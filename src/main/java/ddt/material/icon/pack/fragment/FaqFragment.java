/*
 * Preference screen that shows the entries declared in preferences_faq over a background color
 * chosen from the theme mode.
 */
package ddt.material.icon.pack.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ddt.material.icon.pack.R;
import material.icon.pack.util.ThemePrefs;

public final class FaqFragment extends PreferenceFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Theme mode 0 gets back_material_light and any other value gets back_material_dark. The
        // color is applied to the view that PreferenceFragment builds.
        if (ThemePrefs.getThemeMode(getActivity()) == 0) {
            view.setBackgroundColor(getResources().getColor(R.color.back_material_light));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.back_material_dark));
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_faq);
    }
}
