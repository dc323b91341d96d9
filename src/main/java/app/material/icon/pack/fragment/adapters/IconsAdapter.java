/*
 * Shows icon drawables taken from IconItem resource ids and sizes each image by the screen's
 * density bucket. onBindViewHolder sets the drawable and picks a dp size. It turns that size into
 * pixels with DensityUtil.dpToPx, applies the result as LinearLayout params, and forwards taps by
 * position to the optional listener.
 */
package app.material.icon.pack.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ddt.material.icon.pack.R;
import ddt.material.icon.pack.core.icon.IconItem;

import java.util.ArrayList;

import material.icon.pack.util.DensityUtil;
import material.icon.pack.util.ScreenQualifiers;

public final class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.IconViewHolder> {
    public final ArrayList<IconItem> icons;
    public WallpaperClickListener listener;
    Context context;
    /**
     * iconWidth and iconHeight are scratch values rewritten on every bind, not per-item state.
     */
    private int lastPosition = -1, iconWidth, iconHeight;

    public IconsAdapter(Context context) {
        this.context = context;
        icons = new ArrayList<>();

    }

    @Override
    public IconViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_icons_list_item, null);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IconViewHolder holder, final int position) {
        // Taps report the position captured at this bind; with no listener set, nothing happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.iconView.setImageResource(icons.get(position).resId);

        // The default is 96 dp and xxhdpi keeps it, while xhdpi and hdpi drop to 72 dp. Any other
        // bucket string falls through with 96. Example: on hdpi the image gets dpToPx(context, 72)
        // for both sides.
        iconWidth = iconHeight = 96;
        switch (ScreenQualifiers.getDensityBucket(context)) {
            case "xxhdpi":
                iconHeight = 96;
                iconWidth = 96;
                break;
            case "xhdpi":
                iconHeight = 72;
                iconWidth = 72;
                break;
            case "hdpi":
                iconHeight = 72;
                iconWidth = 72;
                break;
        }

        // The params are rebuilt on every bind, so a recycled view gets the size for the current
        // bucket.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, iconWidth), DensityUtil.dpToPx(context, iconHeight));

        holder.iconView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public final static class IconViewHolder extends RecyclerView.ViewHolder {
       ImageView iconView;


        public IconViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.launcher_icon);
        }
    }
}
