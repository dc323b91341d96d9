package ddt.material.icon.pack.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.os.Bundle;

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

        return new MaterialDialog.Builder(getActivity()).a("Remove App")
                .a(getResources().getStringArray(R.array.remove_options))
                .a(-1, new MaterialDialog.g() {
                    @Override
                    public boolean a(MaterialDialog materialDialog, int i) {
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
                .c("Choose")
                .e((getArguments().getBoolean("dark_theme") ? Theme.b : Theme.a)).e();
    }


    private ComponentName getLicenseComponent() {
        return new ComponentName(getActivity(), LicenseActivity.class);
    }

}
