/*
 * Offers a single-choice list for the wallpaper grid's column count. The choice is saved to
 * SettingsPrefs, logged as an analytics event, and then the fragment tagged "wallpaper" is
 * detached and reattached so it rebuilds its view. newInstance stores the dark theme flag and the
 * index to preselect.
 */
package ddt.material.icon.pack.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.analytics.HitBuilders;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.R;
import material.icon.pack.util.SettingsPrefs;

public final class ColumnsDialog extends DialogFragment {

    public static ColumnsDialog newInstance(boolean darkTheme, int current ) {
        final ColumnsDialog columnsDialog = new ColumnsDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        args.putInt("current", current);
        columnsDialog.setArguments(args);
        return columnsDialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new MaterialDialog.Builder(getActivity()).title("Columns")
                .items(getResources().getStringArray(R.array.column_options))
                .content("How many Columns would you like to view wallpapers")
                .itemsCallbackSingleChoice(getArguments().getInt("current"), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View itemView, int i, CharSequence text) {
                        // Sends the chosen list index, not the column count, as the event label.
                        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX","Wallpaper Column Change").setLabel(
                                Integer.toString(i)).build());

                            // Index 0 stores 1 column and index 1 stores 2. Every other index
                            // stores 3, so choosing index 2 gives 3 columns.
                            if (i == 0) {
                                SettingsPrefs.setNumberColumns(getActivity(), 1);
                            } else if (i == 1) {
                                SettingsPrefs.setNumberColumns(getActivity(), 2);
                            } else {
                                SettingsPrefs.setNumberColumns(getActivity(), 3);
                            }

                        Fragment currentFragment = getFragmentManager().findFragmentByTag("wallpaper");
                        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                        fragTransaction.detach(currentFragment);
                        // In one transaction (API 26+) the two leave the old view, so the detach runs first.
                        fragTransaction.commit();
                        // Forces the detach commit to run now, so the attach below goes in a
                        // second, separate transaction.
                        getFragmentManager().executePendingTransactions();
                        fragTransaction = getFragmentManager().beginTransaction();
                        fragTransaction.attach(currentFragment);
                        fragTransaction.commit();

                            materialDialog.dismiss();
                        // Returning true accepts the selection.
                        return true;
                    }
                })
            .positiveText(getString(R.string.okay))
            .theme((getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT)).build();
    }


}
