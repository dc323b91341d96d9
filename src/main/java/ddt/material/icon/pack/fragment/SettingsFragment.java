/*
 * Builds the settings screen from an XML preference resource and wires up each entry. The version
 * summary comes from the package info, and the cache and directory summaries show sizes formatted
 * by formatSize. The clear actions refresh those summaries, and other entries open dialogs or the
 * FAQ fragment. The themetype resource decides both the screen's background colour and whether the
 * theme entry is shown. Opening the screen is logged to analytics.
 */
package ddt.material.icon.pack.fragment;

import proxy.PackageManagerProxy;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.R;
import ddt.material.icon.pack.SettingsActivity;
import ddt.material.icon.pack.ThemeApp;
import ddt.material.icon.pack.dialog.AboutDialog;
import ddt.material.icon.pack.dialog.ChangelogDialog;
import ddt.material.icon.pack.dialog.RemoveAppDialog;
import ddt.material.icon.pack.dialog.ThemeDialog;
import material.icon.pack.util.ThemePrefs;

public final class SettingsFragment extends PreferenceFragment {

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("settings").build());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = super.onCreateView(inflater, container, savedInstanceState);

        // themetype 0 gives the light background and 1 the dark one; any other value keeps the
        // background of the superclass view.
        if(getResources().getInteger(R.integer.themetype) == 0) {
            rootview.setBackgroundColor(getResources().getColor(R.color.back_material_light));
        } if (getResources().getInteger(R.integer.themetype) == 1) {
            rootview.setBackgroundColor(getResources().getColor(R.color.back_material_dark));
        }
        return rootview;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be added before the findPreference calls below, which would
        // otherwise find nothing.
        addPreferencesFromResource(R.xml.preferences);


        PreferenceCategory second = (PreferenceCategory) findPreference("category_second");

        Preference cachePref;
        Preference directoryPref;
        Preference versionPref;
        Preference removePref;
        Preference changelogPref;
        Preference themePref;
        Preference faqPref;
        Preference aboutPref;

        cachePref = findPreference(getString(R.string.pref_cache));
        directoryPref = findPreference(getString(R.string.pref_directory));
        versionPref = findPreference(getString(R.string.pref_version));
        removePref = findPreference(getString(R.string.pref_remove));
        changelogPref = findPreference(getString(R.string.pref_changelog));
        themePref = findPreference(getString(R.string.pref_theme));
        faqPref = findPreference(getString(R.string.pref_faq));
        aboutPref = findPreference(getString(R.string.pref_about));

        // For themetype 0 or 1 the theme entry is taken out of the second category, so the click
        // listener set on it later belongs to an entry that is not shown.
        if ((getResources().getInteger(R.integer.themetype) == 0) | (getResources().getInteger(R.integer.themetype) == 1)) {
            second.removePreference(themePref);
        }

        PackageManager manager = getActivity().getPackageManager();
        // Stays null when there is no package manager or the lookup throws, which leaves the
        // version summary empty.
        String version = null;

        if (manager != null) {
            try {
                // Flags 0 ask for no extra package details; only versionName is read.
                version = PackageManagerProxy.getPackageInfo(manager, getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // The failure is printed and reported to Crashlytics, and the screen still builds.
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
        }
        versionPref.setSummary(version);
        // Sizes are read once here; only a click on the matching entry reads them again.
        long cacheSize = ThemeApp.getCacheSize();
        long directorySize = ThemeApp.getWallpaperCacheSize();

        cachePref.setSummary("Clear locally cached image content. Currently: " + formatSize(cacheSize));
        directoryPref.setSummary("Clear local app directory content. Currently: " + formatSize(directorySize));

        cachePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @SuppressWarnings("ConstantConditions")
            @Override
            public boolean onPreferenceClick(Preference preference){
                if(preference.equals(cachePref)){
                    ThemeApp.clearCache(getActivity());
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Cache Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    // The summary is rebuilt from a fresh size reading taken after the clear.
                    cachePref.setSummary("Clear locally cached image content. Currently: " + formatSize(ThemeApp.getCacheSize()));
                }
                // Returning false marks the click as not handled, so the preference's default
                // click handling still runs.
                return false;
            }
        });

        directoryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @SuppressWarnings("ConstantConditions")
            @Override
            public boolean onPreferenceClick(Preference preference){
                if(preference.equals(directoryPref)){
                    ThemeApp.clearWallpaperFolder();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Directory Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    directoryPref.setSummary("Clear local app directory content. Currently: " + formatSize(ThemeApp.getWallpaperCacheSize()));
                }
                return false;
            }
        });

        faqPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SettingsActivity settingsActivity = (SettingsActivity)getActivity();

                Fragment fragment;
                String title;
                fragment = new FaqFragment();
                title = getString(R.string.drawer_faq);
                // The FAQ fragment is added on top of content_frame rather than replacing it, and
                // the back stack entry lets Back remove it again.
                FragmentTransaction transaction = settingsActivity.getFragmentManager().beginTransaction();

                transaction.add(R.id.content_frame, fragment, "faq");
                transaction.addToBackStack("faq");

                // A failed commit, such as one after the activity saved its state, is reported to
                // Crashlytics instead of crashing; the toolbar title is set either way.
                try {
                    transaction.commit();
                }catch (Exception e){
                    Crashlytics.logException(e);
                }

                settingsActivity.toolbar.setTitle(title);

                return false;
            }
        });

        themePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

               // Each dialog gets a flag that is true whenever the stored theme mode is not 0.
               ThemeDialog.newInstance(ThemePrefs.getThemeMode(getActivity()) != 0).show(getFragmentManager(), "app_theme");
               return false;
            }
        });

        changelogPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ChangelogDialog.newInstance(ThemePrefs.getThemeMode(getActivity()) != 0).show(getFragmentManager(), "changelog");
                return false;
            }
        });

        removePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                RemoveAppDialog.newInstance(ThemePrefs.getThemeMode(getActivity()) != 0).show(getFragmentManager(), "remove_dialog");
                return false;
            }
        });

        aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                    AboutDialog.newInstance(ThemePrefs.getThemeMode(getActivity()) != 0).show(getFragmentManager(), "about_dialog");
                return false;
            }
        });

    }

    /**
     * Uses decimal steps of 1000. Below 1000 the count is printed as plain bytes, so 999 gives
     * "999 B". Otherwise z is the whole part of the base-1000 logarithm and picks the prefix. For
     * example, 1500 gives a ratio of about 1.06, so z is 1, the unit is k and the result is "1.5
     * kB"; 2500000 gives z = 2 and "2.5 MB". The largest long reaches z = 6, E, the last prefix.
     * String.format uses the default locale, so the decimal mark may be a comma.
     */
    public static String formatSize(long v) {
        if (v < 1000L) return v+" B";
        int z = (int) (Math.log(v) / Math.log(1000.0));
        String unit = "" + "kMGTPE".charAt(z - 1);

        return String.format("%.1f %sB", Double.valueOf(v / Math.pow(1000.0, z)), unit);
    }
}
