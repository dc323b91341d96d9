package ddt.material.icon.pack.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import ddt.material.icon.pack.LicenseActivity;
import ddt.material.icon.pack.R;
import material.icon.pack.util.SettingsPrefs;

public final class RemoveAppDialog extends DialogFragment {

    /**
     * These values match PackageManager's COMPONENT_ENABLED_STATE_ENABLED (1) and
     * COMPONENT_ENABLED_STATE_DISABLED (2). The flag 1 is DONT_KILL_APP, so the change applies
     * without stopping the app.
     */
    private final int stateEnabled = 1;
    private final int stateDisabled = 2;
    private final int defaultFlags = 1;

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
                        // The chosen index is saved first. Then index 0 disables the
                        // LicenseActivity component and any other index enables it.
                        SettingsPrefs.setRemoveApp(getActivity(), i);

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


    private ComponentName getLicenseComponent() {
        return new ComponentName(getActivity(), LicenseActivity.class);
    }

}
