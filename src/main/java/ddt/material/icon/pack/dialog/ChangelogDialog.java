/*
 * Shows the changelog page in a WebView, with a grid below it of the icons in the registry
 * category titled "New". The dialog theme and the page variant both come from the dark_theme
 * argument that newInstance stores.
 */
package ddt.material.icon.pack.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import ddt.material.icon.pack.R;
import ddt.material.icon.pack.core.icon.IconCategory;
import ddt.material.icon.pack.core.icon.IconRegistry;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public final class ChangelogDialog extends DialogFragment {

    public static ChangelogDialog newInstance(boolean darkTheme) {
        final ChangelogDialog changelogDialog = new ChangelogDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        changelogDialog.setArguments(args);
        return changelogDialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = null;
        try {
            customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_changelog, null);
        } catch (InflateException e) {
            // An InflateException from the layout becomes an IllegalStateException, so the dialog
            // is never built.
            throw new IllegalStateException("This device does not support Web Views.");
        }
        MaterialDialog materialDialog =
            new MaterialDialog.Builder(getActivity()).title(R.string.changelog).customView(customView, true)
                .positiveText(getResources().getString(R.string.close))
                .theme((getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT)).build();

        WebView mWebView = (WebView) materialDialog.getCustomView().findViewById(R.id.webview);
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));


        // A missing argument reads as false, so the light page is the default.
        if(!getArguments().getBoolean("dark_theme")){
            mWebView.loadUrl("file:///android_asset/changelog_light.html");
        }else {
            mWebView.loadUrl("file:///android_asset/changelog_dark.html");
        }

        GridView gridView = (GridView) materialDialog.getCustomView().findViewById(R.id.icon_grid);

        // The column count comes from an integer resource, so it can vary by screen configuration.
        // STRETCH_COLUMN_WIDTH spreads the columns across the width.
        gridView.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        CircularProgressBar mProgressBar = (CircularProgressBar) materialDialog.getCustomView().findViewById(R.id.dialog_progress);
        // The icons come straight from the static registry (waited for while they load), so the
        // progress bar is hidden from the start.
        mProgressBar.setVisibility(View.GONE);

        // onCreateDialog blocks on this call before the dialog is returned.
        ArrayList<IconCategory> iconCategories = IconRegistry.await();
        for (int i = 0, size = iconCategories.size(); i < size; i++) {
            // The match ignores case, so "new" or "NEW" also count. Every matching category
            // replaces the adapter, so the last match wins. With no match, no adapter is set and
            // the grid stays empty.
            if (iconCategories.get(i).title.equalsIgnoreCase("New")) {
                gridView.setAdapter(new IconAdapter(getActivity(), iconCategories.get(i).icons));
            }
        }

        return materialDialog;
    }



}
