/*
 * Offers a single-choice list that saves the chosen index and enables or disables the
 * LicenseActivity component through the PackageManager. newInstance stores only the theme flag.
 */
package ddt.material.icon.pack.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import ddt.material.icon.pack.LicenseActivity;
import ddt.material.icon.pack.R;
import material.icon.pack.util.SettingsPrefs;

public final class RemoveAppDialog extends DialogFragment {

    /**
     * DONT_KILL_APP applies the change without stopping the app.
     */
    private final int stateEnabled = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    private final int stateDisabled = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    /**
     * DONT_KILL_APP is passed with both the enable and the disable change.
     */
    private final int defaultFlags = PackageManager.DONT_KILL_APP;

    public static RemoveAppDialog newInstance(boolean darkTheme) {
        final RemoveAppDialog dialog = new RemoveAppDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new MaterialDialog.Builder(getActivity()).title("Remove App")
                .items(getResources().getStringArray(R.array.remove_options))
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View itemView, int i, CharSequence text) {
                        // The raw index is saved before the component state changes.
                        SettingsPrefs.setRemoveApp(getActivity(), i);

                        // Only index 0 disables the component. Any other index enables it again.
                        if (i == 0) {
                            getActivity().getPackageManager().setComponentEnabledSetting(getLicenseComponent(),
                                    stateDisabled, defaultFlags);
                        } else {
                            getActivity().getPackageManager().setComponentEnabledSetting(getLicenseComponent(),
                                    stateEnabled, defaultFlags);
                        }

                        return true;
                    }
                })
                .positiveText("Choose")
                .theme((getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT)).build();
    }


    /**
     * Built from the current activity, so it names LicenseActivity in this app's package.
     */
    private ComponentName getLicenseComponent() {
        return new ComponentName(getActivity(), LicenseActivity.class);
    }

}
