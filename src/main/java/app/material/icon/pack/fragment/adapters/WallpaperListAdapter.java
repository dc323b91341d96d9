/*
 * Lists wallpapers with thumbnails and applies a chosen one as the device wallpaper. Binding loads
 * the thumbnail through Universal Image Loader, tints the title bar from its vibrant Palette
 * swatch, and forwards row taps to the click listener. The apply button downloads the full image
 * behind a cancelable progress dialog, stores it in wallpaperBitmap, and starts
 * ApplyWallpaperTask. That task sets the wallpaper through WallpaperManager in the background
 * behind a second dialog. Both dialogs share the progressDialog field, so each must be dismissed
 * before the next replaces it.
 */
package app.material.icon.pack.fragment.adapters;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import ddt.material.icon.pack.core.wallpaper.WallpaperItem;
import material.icon.pack.util.ThemePrefs;

import java.io.IOException;
import java.util.List;

public final class WallpaperListAdapter extends RecyclerView.Adapter {
	Context context;
	final private String tag = "WallListAdapter";
	/**
	 * Holds whichever dialog was shown last: first the download dialog, then the apply dialog from
	 * ApplyWallpaperTask. Every dismiss call acts on the one currently stored.
	 */
	MaterialDialog progressDialog;
	public WallpaperClickListener clickListener;
	/**
	 * Hands the downloaded full-size bitmap to the next ApplyWallpaperTask. Each completed
	 * download overwrites it.
	 */
	Bitmap wallpaperBitmap;
	/**
	 * The caller's list is kept by reference, not copied, so the item count and bindings follow
	 * whatever that list holds.
	 */
	private final List<WallpaperItem> wallpapers;

	public WallpaperListAdapter(Context context, List<WallpaperItem> wallpapers) {
		this.context = context;
		this.wallpapers = wallpapers;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.fragment_wall_list_item, null);
		return new WallpaperViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;
		// A row tap reports the bound position to clickListener; with no listener set, it does
		// nothing.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onItemClick(position);
				}
			}
		});
		// Captured once, so the apply handler and its loader callbacks all use this row's item.
		final WallpaperItem wallpaper = wallpapers.get(position);
		viewHolder.titleView.setText(wallpaper.name);
		final ImageLoader imageLoader = ImageLoader.getInstance();
		// Each tap starts a fresh full-size download of wallpaper.url; the thumbnail is not reused
		// for applying.
		viewHolder.applyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imagePath = wallpaper.url;
				final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Shown when the download starts. Its cancel button dismisses it and stops
						// the pending load.
						progressDialog = new MaterialDialog.Builder(context)
								.title(context.getString(R.string.wallpaper_dialog_downloading))
								.negativeText(context.getString(R.string.cancel))
								.customView(R.layout.dialog_loading, false)
								.callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onNegative(MaterialDialog dialog) {
										super.onNegative(dialog);
										dialog.dismiss();
										// Cancels the full-size load, which has no view of its own.
										imageLoader.cancelDisplayTask(new NonViewAware(imagePath, new ImageSize(0, 0), ViewScaleType.CROP));
									}
								})
								.theme(ThemePrefs.getThemeMode(context) == 0 ? Theme.LIGHT : Theme.DARK)
								.build();
						progressDialog.show();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// This dismiss relies on onLoadingStarted having created progressDialog
						// before a failure is reported.
						progressDialog.dismiss();
						Snackbar.make(MainActivity.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content),
								context.getString(R.string.wallpaper_error), Snackbar.LENGTH_LONG).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// ApplyWallpaperTask takes this field when it is made instead of taking
						// the bitmap as an argument, so it must be set before the task is made.
						wallpaperBitmap = loadedImage;
						// The download dialog is dismissed before the task is made, because the
						// task's onPreExecute replaces progressDialog with its own dialog.
						// Reversing these steps would leave the download dialog on screen.
						progressDialog.dismiss();
						new ApplyWallpaperTask(context, wallpaper, view).execute();
					}

					// Left empty, because the download dialog's cancel button dismisses that
					// dialog itself before cancelling.
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				};

				// Loads the full image without a target view, sized to the configured maximum
				imageLoader.loadImage(imagePath, imageLoadingListener);
			}
		});
		// The thumbnail goes straight into the row's ImageView, with null display options and no
		// progress listener. The spinner is shown while it loads and hidden on failure or success.
		imageLoader.displayImage(wallpaper.thumbUrl, new ImageViewAware(viewHolder.imageView), null,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						viewHolder.progressView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						viewHolder.progressView.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						viewHolder.progressView.setVisibility(View.GONE);
						// Palette builds the swatches off the main thread and calls back later.
						// With no vibrant swatch, the bar keeps its current color.
						Palette.generateAsync(loadedImage, new Palette.PaletteAsyncListener() {
							@Override
							public void onGenerated(Palette palette) {
								Palette.Swatch vibrant = palette.getVibrantSwatch();
								if (vibrant != null) {
									viewHolder.barView.setBackgroundColor(vibrant.getRgb());
								}
							}
						});
					}
				}
				, null);
	}

	@Override
	public int getItemCount() {
		return wallpapers.size();
	}

	/**
	 * Looks up each row's child views once, when the row is inflated.
	 */
	public static final class WallpaperViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		ImageView applyView;
		TextView titleView;
		View barView;
		ProgressBar progressView;

		public WallpaperViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.wall_image);
			applyView = (ImageView) itemView.findViewById(R.id.apply);
			titleView = (TextView) itemView.findViewById(R.id.wall_title);
			barView = itemView.findViewById(R.id.wall_bar);
			progressView = (ProgressBar) itemView.findViewById(R.id.progress);
		}
	}

	/**
	 * As an inner class, the task reads wallpaperBitmap and progressDialog from the adapter that
	 * created it.
	 */
	final class ApplyWallpaperTask extends AsyncTask<Object, Void, Void> {
		Context context;
		WallpaperItem wallpaper;
		View view;
		/**
		 * Copied when the task is constructed, so a later download that replaces wallpaperBitmap
		 * does not change this task's bitmap.
		 */
		Bitmap bitmap = wallpaperBitmap;

		public ApplyWallpaperTask(Context context, WallpaperItem wallpaper, View view) {
			this.context = context;
			this.wallpaper = wallpaper;
			this.view = view;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new MaterialDialog.Builder(WallpaperListAdapter.this.context)
					.title(WallpaperListAdapter.this.context.getString(R.string.wallpaper_dialog_apply))
					.negativeText(WallpaperListAdapter.this.context.getString(R.string.cancel))
					.customView(R.layout.dialog_loading, false)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onNegative(MaterialDialog dialog) {
							super.onNegative(dialog);
							dialog.dismiss();
							// cancel(false) does not interrupt doInBackground, so setBitmap may
							// still finish. The task then runs onCancelled instead of
							// onPostExecute and shows no success message.
							cancel(false);
						}
					})
					.theme(ThemePrefs.getThemeMode(WallpaperListAdapter.this.context) == 0 ? Theme.LIGHT : Theme.DARK)
					.build();
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Object... args) {
			return applyWallpaper();
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// Reached only when the task was not cancelled, either by the dialog button or by a
			// failed setBitmap.
			Snackbar.make(MainActivity.currentActivity.getWindow()
							.getDecorView()
							.findViewById(android.R.id.content),
					"Wallpaper " + wallpaper.name
							+ " has been applied",
					Snackbar.LENGTH_LONG)
					.show();
		}

		@Override
		protected void onCancelled() {
			// Runs on both cancel paths: the dialog's cancel button and an IOException in
			// applyWallpaper.
			progressDialog.dismiss();
		}

		private Void applyWallpaper() {
			WallpaperManager wallpaperManager =
					WallpaperManager.getInstance(MainActivity.currentActivity);
			try {
				// Runs in doInBackground, off the main thread. Failures are logged and reported,
				// never rethrown; they cancel the task, so no success is announced.
				wallpaperManager.setBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
				Crashlytics.getInstance().core.logException(e);
				cancel(false);
			}
			return null;
		}
	}
}
