/*
 * Shows the licences page in a WebView inside a MaterialDialog with a single close button.
 * External links are opened in other apps. newInstance packs the dialog theme into the fragment
 * arguments, and onCreateDialog reads it back.
 */
package ddt.material.icon.pack.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import ddt.material.icon.pack.R;
import material.icon.pack.util.ThemePrefs;

public final class AboutDialog  extends DialogFragment {

    public static AboutDialog newInstance(boolean darkTheme) {
        final AboutDialog aboutDialog = new AboutDialog();
        final Bundle args = new Bundle();
        // Kept in the arguments Bundle, which the fragment retains when it is recreated, rather
        // than in a field.
        args.putBoolean("dark_theme", darkTheme);
        aboutDialog.setArguments(args);
        return aboutDialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = null;
        try {
            customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_about, null);
        } catch (InflateException e) {
            // An InflateException from the layout is turned into an IllegalStateException, ending
            // dialog creation.
            throw new IllegalStateException("This device does not support Web Views.");
        }
        MaterialDialog materialDialog =
            new MaterialDialog.Builder(getActivity()).title(R.string.dialog_about).customView(customView, true)
                .positiveText(getResources().getString(R.string.close))
                .theme((getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT)).build();

        WebView mWebView = (WebView) materialDialog.getCustomView().findViewById(R.id.webview);
        // A transparent page background lets the dialog's themed background show through.
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));

        // The asset is picked from ThemePrefs theme mode, not from the dark_theme argument. Mode 0
        // loads the light page, and any other value loads the dark page.
        if(ThemePrefs.getThemeMode(getActivity()) == 0){
            mWebView.loadUrl("file:///android_asset/licences_light.html");
        }else {
            mWebView.loadUrl("file:///android_asset/licences_dark.html");
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A non-null link is handed to an ACTION_VIEW activity, and returning true keeps
                // the WebView from loading it. A null url returns false, so the WebView handles
                // it.
                if (url != null) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                return false;
            }
        });
        return materialDialog;
    }



}
