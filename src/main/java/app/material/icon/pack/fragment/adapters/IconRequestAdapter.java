/*
 * Lists apps for icon requests as cards, each with an icon, a title and a check box. setItems
 * replaces the whole list and refreshes the view. onBindViewHolder copies each item's title,
 * drawable and checked flag into its cached views and tints the card. It plays a bounce-in
 * animation the first time a position is reached, and reports taps by position to the optional
 * listener.
 */
package app.material.icon.pack.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ddt.material.icon.pack.R;

import java.util.ArrayList;

import material.icon.pack.util.ThemeColors;

public final class IconRequestAdapter extends RecyclerView.Adapter<IconRequestAdapter.IconRequestViewHolder> {
    public final ArrayList<IconRequestListItems> items;

    public WallpaperClickListener listener;
    Context context;
    /**
     * Highest position animated so far; it starts at -1, so position 0 animates on its first bind.
     * setItems doesn't reset it, so after a new list only positions above the old maximum bounce.
     */
    private int lastAnimatedPosition = -1;

    public IconRequestAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();

    }

    @Override
    public IconRequestViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_icon_request_list_item, null);
        return new IconRequestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IconRequestViewHolder holder, final int position) {
        // Taps pass the position captured at this bind to the listener, if one is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.titleView.setText(items.get(position).title);
        holder.iconView.setImageDrawable(items.get(position).icon);
        // The box is set from the item's flag on every bind, so a recycled card doesn't keep the
        // previous row's state.
        holder.checkBox.setChecked(items.get(position).checked);
        holder.cardView.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(context));

        // Animate only items past the furthest position animated so far
        if (position > lastAnimatedPosition) {
            YoYo.AnimationComposer animator = YoYo.with(Techniques.BounceInUp);
            animator.duration(1000L);
            animator.playOn(holder.cardView);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Copies the given entries into the adapter's own list instead of keeping the caller's list,
     * then redraws every row.
     */
    public final void setItems(final ArrayList<IconRequestListItems> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final static class IconRequestViewHolder extends RecyclerView.ViewHolder {
       TextView titleView;
       CardView cardView;
       ImageView iconView;
       CheckBox checkBox;

       LinearLayout cardBack;

        public IconRequestViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.app_title);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            cardBack = (LinearLayout) itemView.findViewById(R.id.card_back);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            checkBox = (CheckBox) itemView.findViewById(R.id.app_checked);
        }
    }
}
