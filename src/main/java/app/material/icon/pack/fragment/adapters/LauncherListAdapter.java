/*
 * Shows launchers as cards in a RecyclerView and routes taps on them. setItems fills the adapter's
 * own list. Each bind then colors the card header by matching the launcher's name against
 * localized launcher names and shows whether it is installed. It also wires three click paths: the
 * row goes to the select listener, the apply button hands the name to LauncherThemeApplier, and
 * the overflow menu either opens a market link or starts ApplyActivity. The stored context
 * supplies strings, colors and activity launches for all of these.
 */
package app.material.icon.pack.fragment.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ddt.material.icon.pack.ApplyActivity;
import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import material.icon.pack.util.LauncherThemeApplier;
import material.icon.pack.util.ThemeColors;

import java.util.ArrayList;

public final class LauncherListAdapter extends RecyclerView.Adapter {
	/**
	 * Adapter-owned list, refilled only through setItems; each entry supplies name, installed and
	 * packageId to a bound row.
	 */
	final ArrayList<LauncherItem> items;
	/**
	 * When this is null, row taps do nothing.
	 */
	public LauncherSelectListener listener;
	Context context;
	private int selectedPosition = -1;

	public LauncherListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<>();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
				.fragment_launcher_list_item_alt, null);
		return new LauncherViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		LauncherViewHolder viewHolder = (LauncherViewHolder) holder;
		// A row tap passes the item at the position bound here to the listener.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLauncherSelected(items.get(position));
				}
			}
		});
		// The card color is read from ThemeColors on every bind, so a theme change shows up on
		// rebind.
		viewHolder.cardView.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(context));
		// API 19 (KitKat) and below get square card corners; newer versions keep the layout's
		// radius.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			viewHolder.cardView.setRadius(0);
		}
		viewHolder.titleView.setText(items.get(position).name);
		Resources res = context.getResources();
		// The name is compared against the localized launcher names from top to bottom, and the
		// first equal one picks the header color. The Pro variants reuse their base launcher's
		// color. A name matching none leaves the header background as it was. The name must be
		// non-null, because equals is called on it.
		if (items.get(position).name.equals(context.getString(R.string.launcher_action))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Action));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_adw))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.ADW));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_adwex))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.ADWEX));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_apex))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Apex));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_atom))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Atom));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_aviate))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Aviate));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_cm12))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.CM12));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_go))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.GO));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_inspire))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Inspire));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_kk))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.KK));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_lucid))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Lucid));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_lucidpro))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Lucid));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_next))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Next));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_nine))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Nine));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_ninepro))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Nine));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_nova))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Nova));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_solo))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Solo));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_smart))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Smart));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_smartpro))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Smart));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_themer))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Themer));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_tsf))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.TSF));
		} else if (items.get(position).name.equals(context.getString(R.string.launcher_unicon))) {
			viewHolder.headerView.setBackgroundColor(res.getColor(R.color.Unicon));
		}
		// installed is a Boolean that gets unboxed here, so a null value throws
		// NullPointerException. An installed launcher gets a visible apply button that applies the
		// icon theme by launcher name.
		if (items.get(position).installed) {
			viewHolder.installedView.setText("Installed");
			viewHolder.applyView.setVisibility(View.VISIBLE);
			viewHolder.applyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LauncherThemeApplier.applyIconTheme(context, items.get(position).name);
				}
			});
		} else {
			viewHolder.installedView.setText("Not Installed");
			// INVISIBLE hides the button but keeps its space in the layout, so the card size does
			// not change with installed state.
			viewHolder.applyView.setVisibility(View.INVISIBLE);
		}
		// The view is held in a final local so the click handler can anchor the popup to it.
		final ImageView menuView = viewHolder.menuView;
		viewHolder.menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built on each tap. Installed launchers get the apply_menu_installed
				// menu and others get apply_menu.
				PopupMenu popup = new PopupMenu(context, menuView);
				if (items.get(position).installed) {
					popup.getMenuInflater().inflate(R.menu.apply_menu_installed,
							popup.getMenu());
				} else {
					popup.getMenuInflater().inflate(R.menu.apply_menu,
							popup.getMenu());
				}
				// The popup is shown before the listener is attached. Both steps run in this same
				// UI-thread callback, so the listener is in place before any menu click is
				// delivered.
				popup.show();
				PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu
						.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.download) {
							Intent vIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(
									"market://details?id=" + items.get(position).packageId));
							try {
								context.startActivity(vIntent);
							} catch (ActivityNotFoundException e) {
								Snackbar.make(MainActivity.currentActivity.getWindow
												().getDecorView().findViewById(android.R.id.content),
										context
												.getString(R.string.playstore), Snackbar.LENGTH_SHORT)
										.show();
							}
						} else {
							// Any other menu item opens ApplyActivity, passing the launcher name
							// and installed flag under "extra_name" and "extra_installed".
							Intent intent = new Intent(context, ApplyActivity.class);
							intent.putExtra("extra_name", items.get(position).name);
							intent.putExtra("extra_installed", items.get(position).installed);
							context.startActivity(intent);
						}
						// Returning true reports the click as handled for every menu item.
						return true;
					}
				};
				popup.setOnMenuItemClickListener(menuItemClickListener);
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Clears the adapter's list and then copies the given entries into it. notifyDataSetChanged
	 * then rebinds every visible row.
	 */
	public void setItems(ArrayList<LauncherItem> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Looks up each row's child views once, when the row is inflated.
	 */
	public static final class LauncherViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView installedView;
		TextView applyView;
		CardView cardView;
		ImageView menuView;
		View headerView;

		public LauncherViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.launcher_title);
			installedView = (TextView) itemView.findViewById(R.id.launcher_installed);
			applyView = (TextView) itemView.findViewById(R.id.launcher_apply);
			cardView = (CardView) itemView.findViewById(R.id.cardview1);
			menuView = (ImageView) itemView.findViewById(R.id.launcher_menu);
			// The cast requires the card_header view to be a RelativeLayout; any other type throws
			// ClassCastException.
			headerView = (RelativeLayout) itemView.findViewById(R.id.card_header);
		}
	}
}
