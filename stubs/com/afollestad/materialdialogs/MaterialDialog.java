// Stand-in for Material Dialogs' MaterialDialog (Builder, ButtonCallback, ListCallbackSingleChoice, SingleButtonCallback) as of 0.8, which is not served, built on android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * This version is an AlertDialog, whose title, buttons and list come from the platform; the
 * library's MaterialDialog derives from Dialog, not AlertDialog.
 */
public class MaterialDialog extends AlertDialog {
    private View customView;

    MaterialDialog(Context context, int theme) {
        super(context, theme);
    }

    /** The custom view given to the builder. */
    public final View getCustomView() {
        return customView;
    }

    public static abstract class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positive, negative;
        private View view;
        private int layout, selected = -1;
        private Theme theme = Theme.LIGHT;
        private boolean scroll, cancelable = true;
        private CharSequence[] items;
        private ListCallbackSingleChoice choice;
        private ButtonCallback callback;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) { this.title = title; return this; }
        public Builder title(int title) { return title(context.getText(title)); }
        public Builder content(CharSequence content) { this.content = content; return this; }
        public Builder positiveText(int positive) { return positiveText(context.getText(positive)); }
        public Builder positiveText(CharSequence positive) { this.positive = positive; return this; }
        public Builder negativeText(int negative) { return negativeText(context.getText(negative)); }
        public Builder negativeText(CharSequence negative) { this.negative = negative; return this; }
        public Builder customView(int layout, boolean scroll) { this.layout = layout; this.scroll = scroll; return this; }
        public Builder customView(View view, boolean scroll) { this.view = view; this.scroll = scroll; return this; }
        public Builder items(CharSequence... items) { this.items = items; return this; }
        public Builder itemsCallbackSingleChoice(int selected, ListCallbackSingleChoice choice) { this.selected = selected; this.choice = choice; return this; }
        public Builder callback(ButtonCallback callback) { this.callback = callback; return this; }
        public Builder onPositive(SingleButtonCallback onPositive) { this.onPositive = onPositive; return this; }
        /** Not cancelable: neither the back key nor an outside touch closes it, only its buttons. */
        public Builder cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder theme(Theme theme) { this.theme = theme; return this; }

        public MaterialDialog build() {
            final MaterialDialog dialog = new MaterialDialog(context, theme == Theme.DARK
                    ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            dialog.setTitle(title);
            if (content != null) dialog.setMessage(content);
            View v = view != null ? view : layout != 0 ? LayoutInflater.from(dialog.getContext()).inflate(layout, null) : null;
            dialog.customView = v;
            if (v != null && scroll) {
                ScrollView s = new ScrollView(dialog.getContext());
                s.addView(v);
                v = s;
            }
            if (items != null) {
                ListView list = new ListView(dialog.getContext());
                list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_single_choice, items));
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (selected >= 0) list.setItemChecked(selected, true);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (choice != null) choice.onSelection(dialog, view, position, items[position]);
                    }
                });
                v = list;
            }
            if (v != null) dialog.setView(v);
            if (positive != null) dialog.setButton(BUTTON_POSITIVE, positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) callback.onPositive(dialog);
                    if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
                }
            });
            // The negative button calls only ButtonCallback.onNegative; the library's Builder also
            // takes an onNegative SingleButtonCallback, which this version lacks.
            if (negative != null) dialog.setButton(BUTTON_NEGATIVE, negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) callback.onNegative(dialog);
                }
            });
            if (!cancelable) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            return dialog;
        }
    }
}
