/*
 * Shows launchers as cards, each with a name, an icon, a colored header and an apply button.
 * setItems copies in a list of LauncherItemData and refreshes the view. onBindViewHolder styles
 * the card and wires a debounced tap that hands the row view and the item to clickListener. It
 * shows the apply button only for installed launchers, where the button calls
 * LauncherThemeApplier.applyIconTheme with the launcher name, and colors the header and title by
 * matching that name against launcher string resources. lastClickTime is shared by every row, so
 * the debounce works across the whole list, not per card.
 */
package app.material.icon.pack.fragment.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ddt.material.icon.pack.R;

import java.util.ArrayList;

import material.icon.pack.util.LauncherThemeApplier;
import material.icon.pack.util.ThemeColors;

public final class LauncherAdapter extends RecyclerView.Adapter<LauncherAdapter.LauncherViewHolder> {
    final ArrayList<LauncherItemData> items;
    public OnLauncherClickListener clickListener;
    /**
     * Set when the adapter is built, so a tap within 500 ms after construction is also ignored.
     */
    long lastClickTime = System.currentTimeMillis();
    Context context;
    private int selectedIndex = -1;

    public LauncherAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public LauncherViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_launcher_list_item, null);
        return new LauncherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LauncherViewHolder holder, final int position) {
        holder.cardView.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(context));
        // On API 19 and lower the card's corners are flattened to a zero radius.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        holder.cardView.setRadius(0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Ignore clicks that come within 500 ms of the last accepted one
                long now = System.currentTimeMillis();
                // Example: a tap at t=1000 is accepted; one at t=1300 is dropped (300 < 500) and
                // leaves the mark at 1000; one at t=1500 is accepted.
                if (now - lastClickTime >= 500) {
                    lastClickTime = now;
                    if (clickListener != null) {
                        // The listener gets the row's root view and the item at the position
                        // captured when this row was bound.
                        clickListener.onItemClick(holder.itemView, items.get(position));
                    }
                }
            }
        });
        holder.titleView.setText(items.get(position).name);
        // packageId is passed as the drawable resource id for the launcher icon.
        holder.iconView.setImageResource(items.get(position).packageId);

        // Resources is fetched once for the color lookups below.
        Resources resources = context.getResources();

        // Boolean.TRUE.equals treats a null installed flag as not installed, so a null never has
        // to be unboxed.
        if (Boolean.TRUE.equals(items.get(position).installed)) {
            holder.applyView.setVisibility(View.VISIBLE);
            holder.applyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The item name is read at tap time, using the position captured at bind.
                    LauncherThemeApplier.applyIconTheme(context, items.get(position).name);
                }
            });
        } else {
            // Both branches set the visibility, so a recycled card never keeps the previous row's
            // button. INVISIBLE keeps the button's space in the layout.
            holder.applyView.setVisibility(View.INVISIBLE);
        }

        // The name is compared with each launcher string resource in turn, and the first match
        // picks one color for both the header and the title. The comparison is exact and
        // case-sensitive against the current locale's strings. Example: an item named
        // R.string.launcher_ninepro takes R.color.Nine, the same color as launcher_nine.
        if (items.get(position).name.equals(context.getString(R.string.launcher_action))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Action));
            holder.titleView.setTextColor(resources.getColor(R.color.Action));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_adw))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.ADW));
            holder.titleView.setTextColor(resources.getColor(R.color.ADW));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_adwex))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.ADWEX));
            holder.titleView.setTextColor(resources.getColor(R.color.ADWEX));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_apex))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Apex));
            holder.titleView.setTextColor(resources.getColor(R.color.Apex));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_atom))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Atom));
            holder.titleView.setTextColor(resources.getColor(R.color.Atom));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_aviate))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Aviate));
            holder.titleView.setTextColor(resources.getColor(R.color.Aviate));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_cm12))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.CM12));
            holder.titleView.setTextColor(resources.getColor(R.color.CM12));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_go))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.GO));
            holder.titleView.setTextColor(resources.getColor(R.color.GO));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_inspire))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Inspire));
            holder.titleView.setTextColor(resources.getColor(R.color.Inspire));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_kk))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.KK));
            holder.titleView.setTextColor(resources.getColor(R.color.KK));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_lucid))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Lucid));
            holder.titleView.setTextColor(resources.getColor(R.color.Lucid));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_lucidpro))) {
            // Pro variants share their base color: lucidpro uses Lucid here, and ninepro and
            // smartpro below use Nine and Smart.
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Lucid));
            holder.titleView.setTextColor(resources.getColor(R.color.Lucid));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_next))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Next));
            holder.titleView.setTextColor(resources.getColor(R.color.Next));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_nine))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Nine));
            holder.titleView.setTextColor(resources.getColor(R.color.Nine));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_ninepro))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Nine));
            holder.titleView.setTextColor(resources.getColor(R.color.Nine));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_nova))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Nova));
            holder.titleView.setTextColor(resources.getColor(R.color.Nova));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_solo))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Solo));
            holder.titleView.setTextColor(resources.getColor(R.color.Solo));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_smart))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Smart));
            holder.titleView.setTextColor(resources.getColor(R.color.Smart));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_smartpro))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Smart));
            holder.titleView.setTextColor(resources.getColor(R.color.Smart));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_themer))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Themer));
            holder.titleView.setTextColor(resources.getColor(R.color.Themer));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_tsf))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.TSF));
            holder.titleView.setTextColor(resources.getColor(R.color.TSF));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_unicon))) {
            holder.headerView.setBackgroundColor(resources.getColor(R.color.Unicon));
            holder.titleView.setTextColor(resources.getColor(R.color.Unicon));
        }
    }

    /**
     * Copies the given entries into the adapter's own list, then redraws every row.
     */
    public final void setItems(final ArrayList<LauncherItemData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Implemented by the host to handle a debounced card tap; it receives the tapped card's root
     * view and that card's data.
     */
    public interface OnLauncherClickListener {
        void onItemClick(View view, LauncherItemData item);
    }

    /**
     * Caches the five views that onBindViewHolder fills. The class is not static, so each holder
     * keeps a reference to its adapter.
     */
    public final class LauncherViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CardView cardView;
        ImageView iconView, applyView;
        View headerView;

       public LauncherViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.launcher_title);
            cardView = (CardView) itemView.findViewById(R.id.cardview1);
            iconView = (ImageView) itemView.findViewById(R.id.launcher_icon);
            applyView = (ImageView) itemView.findViewById(R.id.apply);
            // The header is looked up as a RelativeLayout, but only View methods are used on it.
            headerView = (RelativeLayout) itemView.findViewById(R.id.card_header);
        }
    }
}
