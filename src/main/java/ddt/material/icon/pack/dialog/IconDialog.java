/*
 * Shows one icon's image and name in a themed MaterialDialog with a close button. newInstance puts
 * the name, the drawable resource id and the theme flag into the arguments, and onCreateDialog
 * copies them into the public fields before filling the views.
 */
package ddt.material.icon.pack.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import ddt.material.icon.pack.R;

public final class IconDialog extends DialogFragment {
    /**
     * Set only in onCreateDialog, so they stay null or 0 until the dialog is created.
     */
    public String iconName;
    public int iconResId;

    public static IconDialog newInstance(boolean darkTheme, String name, int resId) {
        final IconDialog iconDialog = new IconDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        args.putString("icon_name", name);
        args.putInt("icon", resId);
        iconDialog.setArguments(args);
        return iconDialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = null;
        try {
            customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_icon, null);
        } catch (InflateException e) {
            // A failed inflate ends dialog creation with an IllegalStateException.
            throw new IllegalStateException("This device does not support Web Views.");
        }
         // An absent "icon_name" key yields null and an absent "icon" key yields 0, the Bundle
         // defaults.
         iconName = getArguments().getString("icon_name");
         iconResId = getArguments().getInt("icon");

        MaterialDialog materialDialog =
            new MaterialDialog.Builder(getActivity())
                .customView(customView, false)
                .theme((getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT)).positiveText(R.string.close)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).build();

        // Views are looked up through the built dialog's custom view, which is the layout inflated
        // above.
        View view =  materialDialog.getCustomView();
            TextView dialogTitle = (TextView) view.findViewById(R.id.icon_name);
            ImageView dialogIcon = (ImageView)view.findViewById(R.id.icon);
            dialogTitle.setText(iconName);
            dialogIcon.setImageResource(iconResId);
            return materialDialog;
    }



}
