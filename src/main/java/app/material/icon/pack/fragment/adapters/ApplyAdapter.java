/*
 * Shows a list of rows, each with a title and a content text, in a RecyclerView. Callers fill the
 * public items list directly. onCreateViewHolder inflates a row and caches its three views in
 * ApplyViewHolder. onBindViewHolder copies the item at a position into those views, tints the row
 * with the theme's card color, and forwards row taps as positions to the optional listener.
 */
package app.material.icon.pack.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ddt.material.icon.pack.R;

import java.util.ArrayList;

import material.icon.pack.util.ThemeColors;

public final class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ApplyViewHolder> {
    /**
     * Backing list read by getItemCount and onBindViewHolder; there is no setter, so whoever edits
     * it must notify the adapter.
     */
    public final ArrayList<ApplyItem> items;
    public WallpaperClickListener listener;
    Context context;
    private int lastPosition = -1;

    public ApplyAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();

    }

    @Override
    public ApplyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_apply_item, null);
        return new ApplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ApplyViewHolder holder, final int position) {
        // The tap reports the position captured at this bind; with no listener set, taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // The background is reapplied on every bind, so a recycled row takes the current theme
        // color.
        holder.rowView.setBackgroundColor(ThemeColors.getCardBackgroundColor(context));
        holder.titleView.setText(items.get(position).title);
        holder.contentView.setText(items.get(position).content);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final static class ApplyViewHolder extends RecyclerView.ViewHolder {
       TextView titleView, contentView;
       LinearLayout rowView;


        public ApplyViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.txtTitle);
            contentView = (TextView) itemView.findViewById(R.id.txtContent);
            rowView = (LinearLayout) itemView.findViewById(R.id.rowView);
        }
    }
}
