/*
 * Lets the user choose the app theme from a single-choice list. The choice is saved to ThemePrefs,
 * night mode is applied, a bypass flag is set in SettingsPrefs, and then the dialog is dismissed
 * and the activities are recreated so they pick up the new theme.
 */
package ddt.material.icon.pack.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import ddt.material.icon.pack.ThemeApp;
import material.icon.pack.util.SettingsPrefs;
import material.icon.pack.util.ThemePrefs;

public final class ThemeDialog extends DialogFragment {

    public static ThemeDialog newInstance(boolean darkTheme) {
        final ThemeDialog themeDialog = new ThemeDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        themeDialog.setArguments(args);
        return themeDialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new MaterialDialog.Builder(getActivity()).title("App Theme")
                .items(getResources().getStringArray(R.array.app_theme_options))
                .itemsCallbackSingleChoice(ThemePrefs.getAppTheme(getActivity()), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View itemView, int i, CharSequence text) {
                        // Writes through the static MainActivity.currentActivity rather than the
                        // hosting activity.
                        ThemePrefs.setAppTheme(MainActivity.currentActivity, i);
                        // The saved value is the index itself. Index 0 turns night mode off, index
                        // 1 turns it on, and any other index makes it automatic.
                        if (i == 0) {
                            ThemeApp.applyNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        }else if(i==1){
                            ThemeApp.applyNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        }
                        else {
                            ThemeApp.applyNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);

                        }
                        // The bypass flag is set before either recreate call.
                        SettingsPrefs.setChangeThemeBypass(MainActivity.currentActivity, true);
                        // Dismissed before the recreate calls so the dialog is not left showing
                        // during them.
                        dismiss();
                        // Both MainActivity.currentActivity and the hosting activity are
                        // recreated, in that order.
                        MainActivity.currentActivity.recreate();
                        getActivity().recreate();
                        return true;
                    }
                })
                .positiveText("Choose")
                .theme((getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT)).build();
    }


}
