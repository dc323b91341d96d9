// Stand-in for Material Dialogs' MaterialDialog (Builder, ButtonCallback, g single-choice and j positive callbacks), built on android.app.AlertDialog.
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

public class MaterialDialog extends AlertDialog {
    private View customView;

    MaterialDialog(Context context, int theme) {
        super(context, theme);
    }

    /** The custom view given to the builder. */
    public final View f() {
        return customView;
    }

    public static abstract class ButtonCallback {
        public void a(MaterialDialog dialog) {
        }

        public void b(MaterialDialog dialog) {
        }
    }

    public interface g {
        boolean a(MaterialDialog dialog, int which);
    }

    public interface j {
        void a(MaterialDialog dialog);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positive, negative;
        private View view;
        private int layout, selected = -1, theme = Theme.a;
        private boolean scroll, fixed;
        private String[] items;
        private g choice;
        private ButtonCallback callback;
        private j onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder a(CharSequence title) { this.title = title; return this; }
        public Builder a(int title) { return a(context.getText(title)); }
        public Builder b(String content) { this.content = content; return this; }
        public Builder b(int positive) { this.positive = context.getText(positive); return this; }
        public Builder c(String positive) { this.positive = positive; return this; }
        public Builder c(int negative) { this.negative = context.getText(negative); return this; }
        public Builder d(String negative) { this.negative = negative; return this; }
        public Builder d(int layout) { this.layout = layout; return this; }
        public Builder a(View view, boolean scroll) { this.view = view; this.scroll = scroll; return this; }
        public Builder a(String[] items) { this.items = items; return this; }
        public Builder a(int selected, g choice) { this.selected = selected; this.choice = choice; return this; }
        public Builder a(ButtonCallback callback) { this.callback = callback; return this; }
        public Builder a(j onPositive) { this.onPositive = onPositive; return this; }
        /** Not cancelable by back key or outside touch: only its buttons close it. */
        public Builder d() { fixed = true; return this; }
        public Builder e(int theme) { this.theme = theme; return this; }

        public MaterialDialog e() {
            final MaterialDialog dialog = new MaterialDialog(context, theme);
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
                        if (choice != null) choice.a(dialog, position);
                    }
                });
                v = list;
            }
            if (v != null) dialog.setView(v);
            if (positive != null) dialog.setButton(BUTTON_POSITIVE, positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) callback.a(dialog);
                    if (onPositive != null) onPositive.a(dialog);
                }
            });
            if (negative != null) dialog.setButton(BUTTON_NEGATIVE, negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) callback.b(dialog);
                }
            });
            if (fixed) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            return dialog;
        }
    }
}
