/*
 * Shows one wallpaper full screen and lets the user save it or set it through a crop screen.
 * onCreate reads a WallpaperItem from the launching intent, checks connectivity, and has the image
 * loader display its URL in the PhotoView, with a progress dialog only when the image is not yet
 * in the disk cache. When loading completes, the loaded bitmap is kept, and a scaled copy and a
 * target size are chosen from the screen size and density bucket. The save button copies the raw
 * downloaded bytes into the wallpaper folder. The apply button runs ApplyWallpaperTask, which
 * writes the scaled bitmap as a PNG, puts the target size in CropSize and opens CropImageActivity.
 * On Android M and later both buttons first need the storage write permission, and
 * onRequestPermissionsResult resumes the same action through request codes 2 (save) and 3 (apply).
 */
package ddt.material.icon.pack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;

import ddt.material.icon.pack.core.wallpaper.BitmapScaling;
import ddt.material.icon.pack.core.wallpaper.CropSize;
import ddt.material.icon.pack.core.wallpaper.WallpaperItem;
import ddt.material.icon.pack.core.wallpaper.WallpaperUtils;
import app.material.icon.pack.core.wallpaper.crop.CropImageActivity;
import app.material.icon.pack.core.wallpaper.crop.CropIntentBuilder;
import material.icon.pack.util.DensityUtil;
import material.icon.pack.util.ScreenQualifiers;
import material.icon.pack.util.ThemePrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * onCreate and the image-loader callbacks fill the fields below, and saveWallpaper and
 * ApplyWallpaperTask read them later on background threads.
 */
public class WallpaperFullActivity extends AppCompatActivity {

    /**
     * Static, so the reference is shared across instances; each onCreate reassigns it, and it is
     * the view the image loader displays into and cancels on.
     */
    public static PhotoView photoView;
    /**
     * Kept as a field only so onConfigurationChanged can move it.
     */
    FloatingActionMenu fabMenu;
    /**
     * Built in onLoadingStarted only when the image is not cached; the progress callback updates
     * its custom view, and the complete or failed callback dismisses it.
     */
    MaterialDialog loadingDialog;
    /**
     * scaledBitmap, originalBitmap and targetWidth/targetHeight are assigned only in the
     * load-complete callback in onCreate. Until the image has loaded, the bitmaps are null and the
     * sizes 0; ApplyWallpaperTask then shows an error, and saveWallpaper reads only the sizes.
     */
    Bitmap scaledBitmap, originalBitmap;
    /**
     * ApplyWallpaperTask copies the target size into CropSize, so it sets the crop aspect and
     * maximum output size even when scaledBitmap is the unscaled original.
     */
    int targetWidth, targetHeight;
    /**
     * downloading is true only while the download dialog is showing, which happens only when the
     * image was not already in the disk cache. The progress, failure and complete callbacks check
     * it before touching loadingDialog.
     */
    Boolean downloading = false;
    /**
     * Deserialised from the launching intent; its url is both the image to load and the disk-cache
     * key, and its name becomes the file name for both save and apply.
     */
    private WallpaperItem wallpaperData;
    /**
     * Folder under external storage built from three string resources; saveWallpaper and
     * ApplyWallpaperTask create it on demand with mkdirs.
     */
    private File wallpaperDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the three resources set to A, B and C, the folder is A/B/C under the external
        // storage root; it is computed before any view exists, so the click handlers can rely on
        // it.
        wallpaperDir = new File(Environment.getExternalStorageDirectory(), super.getResources().getString(R.string.main_external_storage_folder) + "/" + super.getResources().getString(R.string.theme_external_storage_folder) + "/" + super.getResources().getString(R.string.wallpaper_external_storage_folder));

        setContentView(R.layout.activity_wallpaper_full);

        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_main);

        // Declared final so the anonymous listeners and the palette callback below can tint and
        // use it.
        final FloatingActionButton fabApply = (FloatingActionButton) findViewById(R.id.fab_apply);
        fabApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist only from M onward; earlier versions hold the storage
                // permission from install, so the task runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(WallpaperFullActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // True when the user has already denied once: an indefinite snackbar
                        // explains why, and its action asks again; otherwise the system prompt is
                        // shown straight away.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(WallpaperFullActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            Snackbar.make(WallpaperFullActivity.this.findViewById(android.R.id.content),
                                    WallpaperFullActivity.this.getString(R.string.snackbar_storage_permission_msg),
                                    Snackbar.LENGTH_INDEFINITE)
                                    .setActionTextColor(getResources().getColor(R.color.white))
                                    .setAction(WallpaperFullActivity.this.getString(R.string.snackbar_allow_button), new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View view) {
                                            // Request code 3 routes the answer in
                                            // onRequestPermissionsResult back to
                                            // ApplyWallpaperTask.
                                            ActivityCompat.requestPermissions(WallpaperFullActivity.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    3);
                                        }
                                    })
                                    .show();

                        } else {
                            ActivityCompat.requestPermissions(WallpaperFullActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    3);
                        }
                    } else {
                        new ApplyWallpaperTask().execute();
                    }
                } else {
                    new ApplyWallpaperTask().execute();
                }
            }
        });

        // Same permission flow as the apply button, but with request code 2, which
        // onRequestPermissionsResult maps to saveWallpaper.
        final FloatingActionButton fabSave = (FloatingActionButton) findViewById(R.id.fab_save);
        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(WallpaperFullActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(WallpaperFullActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            Snackbar.make(WallpaperFullActivity.this.findViewById(android.R.id.content),
                                    WallpaperFullActivity.this.getString(R.string.snackbar_storage_permission_msg),
                                    Snackbar.LENGTH_INDEFINITE)
                                    .setActionTextColor(getResources().getColor(R.color.white))
                                    .setAction(WallpaperFullActivity.this.getString(R.string.snackbar_allow_button), new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View view) {
                                            ActivityCompat.requestPermissions(WallpaperFullActivity.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    2);
                                        }
                                    })
                                    .show();

                        } else {
                            ActivityCompat.requestPermissions(WallpaperFullActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // saveWallpaper may download from the network and writes files, so it is
                        // handed to the default AsyncTask executor rather than run on the UI
                        // thread.
                        AsyncTask.execute(WallpaperFullActivity.this::saveWallpaper);
                    }
                } else {
                    AsyncTask.execute(WallpaperFullActivity.this::saveWallpaper);
                }
            }
        });

        final FloatingActionButton fabBack = (FloatingActionButton) findViewById(R.id.fab_back);
        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        photoView = (PhotoView) findViewById(R.id.wp_image);
        // CENTER_CROP fills the view with the image and cuts off whichever side overflows, until
        // the user zooms.
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Intent i = getIntent();
        // The key must match the one the caller used; a missing extra leaves wallpaperData null,
        // and an extra of another type throws ClassCastException at this cast.
        wallpaperData = (WallpaperItem) i.getSerializableExtra("wallpaper_activity_data");
        assert wallpaperData != null;

        // When offline, no load starts, so the bitmaps stay null and the target size 0; the
        // dialog's only button logs an analytics event and closes the screen.
        if (!WallpaperUtils.isConnected(WallpaperFullActivity.this)) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.noconnection))
                    .content(getString(R.string.noconnection_msg))
                    .positiveText(R.string.okay)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public final void onPositive(MaterialDialog dialog) {
                            Analytics.getInstance().getTracker(Analytics.TrackerName.APP)
                                    .send(new HitBuilders.EventBuilder("Event", "open").setLabel("No Connection").build());
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .theme(getDialogTheme())
                    .build()
                    .show();
        } else {

            // The loader singleton is used here and in saveWallpaper, and its disk cache decides
            // whether a download dialog is needed.
            final ImageLoader imageLoader = ImageLoader.getInstance();
            String url = wallpaperData.url;
            SimpleImageLoadingListener loadListener = new SimpleImageLoadingListener() {
                @Override
                public final void onLoadingStarted(String uri, View view) {
                    // Looks up the disk cache with the same URI the loader uses, so a wallpaper
                    // that was shown before opens without the download dialog.
                    File cachedFile = ImageLoader.getInstance().getDiskCache().get(uri);
                    File existingFile = (cachedFile != null && cachedFile.exists()) ? cachedFile : null;
                    if (existingFile == null) {
                        downloading = true;
                        // Back presses and outside touches cannot dismiss it, so leaving during a
                        // download goes through Cancel, which stops the display task for photoView
                        // and finishes the activity.
                        loadingDialog = new MaterialDialog.Builder(WallpaperFullActivity.this)
                                .title(R.string.wallpaper_dialog_downloading)
                                .negativeText(R.string.cancel)
                                .customView(R.layout.dialog_loading_full, false)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public final void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                        imageLoader.cancelDisplayTask(photoView);
                                        finish();
                                    }
                                })
                                .cancelable(false)
                                .theme(getDialogTheme())
                                .build();
                        ((ProgressBar) loadingDialog.getCustomView().findViewById(R.id.progressHorizontal)).setProgress(0);
                        loadingDialog.show();
                    }
                }

                @Override
                public final void onLoadingFailed(String uri, View view, FailReason failReason) {
                    // The flag guards the dialog: when the image came from the cache, no dialog
                    // was built and loadingDialog is still null.
                    if (downloading) {
                        loadingDialog.dismiss();
                        downloading = false;
                    }
                    // The error snackbar appears whether or not the download dialog was up, and
                    // the screen stays open with no bitmap loaded.
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.wallpaper_error), Snackbar.LENGTH_LONG).show();
                }

                @Override
                public final void onLoadingComplete(String uri, View view, final Bitmap loadedImage) {

                    if (downloading) {
                        loadingDialog.dismiss();
                        downloading = false;
                    }

                    // Tint the buttons with a colour taken from the loaded image
                    android.support.v7.graphics.Palette.generateAsync(loadedImage, new android.support.v7.graphics.Palette.PaletteAsyncListener() {
                        @Override
                        public final void onGenerated(android.support.v7.graphics.Palette palette) {
                            // Palette computes off the UI thread and reports here; when the image
                            // has no vibrant swatch, all three buttons keep their default colour.
                            android.support.v7.graphics.Palette.Swatch swatch = palette.getVibrantSwatch();
                            if (swatch != null) {
                                fabApply.setColorNormal(swatch.getRgb());
                                fabBack.setColorNormal(swatch.getRgb());
                                fabSave.setColorNormal(swatch.getRgb());
                            }
                        }
                    });

                    // Four width and height pairs come from integer resources, so their values can
                    // differ by resource qualifier; the branches below pick one pair by screen
                    // size and density.
                    int wallLimitWidth = getResources().getInteger(R.integer.wall_max_width);
                    int wallLimitHeight = getResources().getInteger(R.integer.wall_max_height);

                    int wallLargeWidth = getResources().getInteger(R.integer.wall_large_width);
                    int wallLargeHeight = getResources().getInteger(R.integer.wall_large_height);

                    int wallMediumWidth = getResources().getInteger(R.integer.wall_medium_width);
                    int wallMediumHeight = getResources().getInteger(R.integer.wall_medium_height);

                    int wallSmallWidth = getResources().getInteger(R.integer.wall_small_width);
                    int wallSmallHeight = getResources().getInteger(R.integer.wall_small_height);

                    // The loaded bitmap is kept as it is; only scaledBitmap may be a resized copy.
                    originalBitmap = loadedImage;

                    // The checks run in order and the first match wins. Small or normal at mdpi or
                    // hdpi gets the small size, and normal xhdpi gets medium. Normal xxhdpi gets
                    // large, large or xlarge hdpi gets medium, and large or xlarge at xhdpi or
                    // xxhdpi gets large. Normal, large or xlarge xxxhdpi and every other
                    // combination get the maximum size with the unscaled bitmap.
                    if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("small")
                            && (ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")
                            || ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("mdpi"))) {

                        targetHeight = wallSmallHeight;
                        targetWidth = wallSmallWidth;

                        // scaleBitmap covers at least the small size and then trims any extra
                        // height; its worked examples show the numbers.
                        scaledBitmap = scaleBitmap(originalBitmap, wallSmallWidth, wallSmallHeight);

                    } else if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal")
                            && (ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")
                            || ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("mdpi"))) {

                        targetHeight = wallSmallHeight;
                        targetWidth = wallSmallWidth;

                        scaledBitmap = scaleBitmap(originalBitmap, wallSmallWidth, wallSmallHeight);

                    } else if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal")
                            && ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi")) {

                        targetHeight = wallMediumHeight;
                        targetWidth = wallMediumWidth;

                        scaledBitmap = scaleBitmap(originalBitmap, wallMediumWidth, wallMediumHeight);

                    } else if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal")
                            && ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi")) {

                        targetHeight = wallLargeHeight;
                        targetWidth = wallLargeWidth;

                        scaledBitmap = scaleBitmap(originalBitmap, wallLargeWidth, wallLargeHeight);

                    } else if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal")
                            && ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi")) {

                        targetHeight = wallLimitHeight;
                        targetWidth = wallLimitWidth;

                        // The original is used without scaling here, but the crop size still
                        // becomes the maximum pair, so the crop screen caps the output instead.
                        scaledBitmap = originalBitmap;

                    } else if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("large")
                            && ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")) {

                        targetHeight = wallMediumHeight;
                        targetWidth = wallMediumWidth;

                        scaledBitmap = scaleBitmap(originalBitmap, wallMediumWidth, wallMediumHeight);

                    } else if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("large")
                            && (ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi")
                            || ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi"))) {

                        targetHeight = wallLargeHeight;
                        targetWidth = wallLargeWidth;

                        scaledBitmap = scaleBitmap(originalBitmap, wallLargeWidth, wallLargeHeight);

                    } else if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("large")
                            && (ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi")
                            || ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi"))) {

                        targetHeight = wallLimitHeight;
                        targetWidth = wallLimitWidth;

                        scaledBitmap = originalBitmap;

                    } else if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("xlarge")
                            && ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")) {

                        targetHeight = wallMediumHeight;
                        targetWidth = wallMediumWidth;

                        scaledBitmap = scaleBitmap(originalBitmap, wallMediumWidth, wallMediumHeight);

                    } else if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("xlarge")
                            && (ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi")
                            || ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi"))) {

                        targetHeight = wallLargeHeight;
                        targetWidth = wallLargeWidth;

                        scaledBitmap = scaleBitmap(originalBitmap, wallLargeWidth, wallLargeHeight);

                    } else if (ScreenQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("xlarge")
                            && (ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi")
                            || ScreenQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi"))) {

                        targetHeight = wallLimitHeight;
                        targetWidth = wallLimitWidth;

                        scaledBitmap = originalBitmap;

                    } else {

                        targetHeight = wallLimitHeight;
                        targetWidth = wallLimitWidth;

                        // Fallback for any unlisted combination, for example a small screen at
                        // xhdpi: the maximum size with the original bitmap.
                        scaledBitmap = originalBitmap;

                    }

                    // A 500 ms fade-in plays on the photo view once the bitmap and sizes are set.
                    YoYo.AnimationComposer animator = YoYo.with(Techniques.FadeIn);
                    animator.duration(500);
                    animator.playOn(photoView);
                }
            };
            // Receives byte counts as the download proceeds; when the image comes from the cache,
            // downloading is false and the callback does nothing.
            ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {
                @Override
                public final void onProgressUpdate(String uri, View view, int current, int total) {
                    if (downloading) {
                        View currentView = loadingDialog.getCustomView();

                        TextView currentBox = (TextView) currentView.findViewById(R.id.current);
                        TextView totalBox = (TextView) currentView.findViewById(R.id.total);
                        TextView currentSlash = (TextView) currentView.findViewById(R.id.slash);

                        ProgressBar progressBar = (ProgressBar) currentView.findViewById(R.id.progressHorizontal);

                        // The counters, slash and bar are made visible on the first update.
                        currentBox.setVisibility(View.VISIBLE);
                        totalBox.setVisibility(View.VISIBLE);
                        currentSlash.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);

                        // Float maths keeps the fraction before rounding, so 512000 of 2048000
                        // bytes gives 25.
                        int progress = Math.round(100.0f * current / total);
                        progressBar.setProgress(progress);

                        // Mode 0 is the light theme, as in getDialogTheme, so it gets the dark
                        // text colour; any other mode gets the light one.
                        int theme = ThemePrefs.getThemeMode(WallpaperFullActivity.this);

                        if (theme == 0) {
                            currentBox.setTextColor(getResources().getColor(R.color.mat_text_dark));
                            totalBox.setTextColor(getResources().getColor(R.color.mat_text_dark));
                        } else {
                            currentBox.setTextColor(getResources().getColor(R.color.mat_text_light));
                            totalBox.setTextColor(getResources().getColor(R.color.mat_text_light));
                        }

                        // Integer division by 1000, not 1024: 1,536,000 bytes shows as 1536 KB,
                        // and 999 bytes shows as 0 KB.
                        int currentKb = current / 1000;
                        int totalKb = total / 1000;
                        String currentText = Integer.toString(currentKb) + " KB";
                        String totalText = Integer.toString(totalKb) + " KB";

                        currentBox.setText(currentText);
                        totalBox.setText(totalText);

                        ProgressBar progressSpinner = (ProgressBar) currentView.findViewById(R.id.wall_progressSpinner);
                        // The spinner is hidden once more than 5 bytes have arrived, leaving the
                        // numbers and the bar.
                        if (current > 5) {
                            progressSpinner.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            };
            // Null display options make the loader use its configured defaults; the ImageViewAware
            // wrapper ties the task to photoView, which is what cancelDisplayTask looks up.
            imageLoader.displayImage(url, new ImageViewAware(photoView), null, loadListener, progressListener);
        }
    }

    /**
     * Theme mode 0 maps to Theme.LIGHT and every other mode maps to Theme.DARK.
     */
    private Theme getDialogTheme() {
        return ThemePrefs.getThemeMode(WallpaperFullActivity.this) == 0 ? Theme.LIGHT : Theme.DARK;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends one analytics event each time the activity starts, including on return from
        // another screen.
        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "open").setLabel("wallpaperfull").build());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the bottom margin changes: 24 dp in landscape and 64 dp in portrait, converted to
        // pixels by DensityUtil. Other orientation values leave it alone, and the layout params
        // object is changed in place.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fabMenu.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, DensityUtil.dpToPx(this, 24));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, DensityUtil.dpToPx(this, 64));
        }
    }

    // Scales the bitmap so it covers maxWidth x maxHeight, then centre-crops it if it ends up taller
    static Bitmap scaleBitmap(Bitmap bitmapToScale, int maxWidth, int maxHeight) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        // percentW is the width change as a percentage: width 1000 to maxWidth 1080 gives 8, and a
        // source wider than maxWidth gives a negative value, which shrinks it.
        float percentW = (float) (maxWidth - width) / width * 100F;
        // Applying the same percentage to the height keeps the aspect ratio, so height 800 becomes
        // 864.
        float targetH = height * percentW / 100F + height;
        float targetW = maxWidth;

        // If matching the width leaves the image shorter than maxHeight, the percentage is raised
        // until the height lands on maxHeight, and the width grows with it. Tracing 1000x800 to
        // 1080x1920: percentH = (1920 - 864) / 800 * 100 + 8 = 140, so the height becomes 1920 and
        // the width 2400.
        if (targetH < maxHeight) {
            float percentH = (maxHeight - targetH) / height * 100F + percentW;
            targetH = height + height * percentH / 100F;
            targetW = percentH * width / 100F + width;
        }

        // Casting truncates, so a float result such as 1919.9998 gives 1919 pixels.
        int scaledHeight = (int) targetH;
        int scaledWidth = (int) targetW;

        // mode is fixed to FIT, so the whole source rectangle is drawn and the proportions
        // computed above are kept; the CROP path would cut the source to the destination aspect
        // around its centre.
        int mode = BitmapScaling.Mode.FIT;
        int srcWidth = bitmapToScale.getWidth();
        int srcHeight = bitmapToScale.getHeight();
        Rect srcRect;
        if (mode == BitmapScaling.Mode.CROP) {
            float dstAspect = (float) scaledWidth / scaledHeight;
            if ((float) srcWidth / srcHeight > dstAspect) {
                int srcRectWidth = (int) (srcHeight * dstAspect);
                int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                srcRect = new Rect(srcRectLeft, 0, srcRectWidth + srcRectLeft, srcHeight);
            } else {
                int srcRectHeight = (int) (srcWidth / dstAspect);
                int srcRectTop = (srcHeight - srcRectHeight) / 2;
                srcRect = new Rect(0, srcRectTop, srcWidth, srcRectHeight + srcRectTop);
            }
        } else {
            srcRect = new Rect(0, 0, srcWidth, srcHeight);
        }

        Rect dstRect = new Rect(0, 0, scaledWidth, scaledHeight);
        // ARGB_8888 uses 4 bytes per pixel, so a 2400x1920 result takes about 18.4 million bytes.
        Bitmap scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        // FILTER_BITMAP_FLAG turns on bitmap filtering, so the resize is smoothed rather than
        // nearest-pixel.
        new Canvas(scaled).drawBitmap(bitmapToScale, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));

        // Only extra height is cut, and the cut is centred: 1000x3000 to 1080x1920 scales to
        // 1080x3240 and keeps rows 660 to 2579. Extra width, as in the 2400x1920 case, is returned
        // unchanged.
        return scaled.getHeight() > maxHeight
                ? Bitmap.createBitmap(scaled, (scaled.getWidth() - maxWidth) / 2, (scaled.getHeight() - maxHeight) / 2, maxWidth, maxHeight)
                : scaled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // grantResults is empty when the request is interrupted, and that case takes the denied
        // branch; request code 2 comes from the save button.
        if (requestCode == 2) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                AsyncTask.execute(WallpaperFullActivity.this::saveWallpaper);
            } else {
                // On denial, the snackbar offers a jump to this app's system settings page, where
                // the permission can be granted by hand.
                Snackbar.make(WallpaperFullActivity.this.findViewById(android.R.id.content),
                        WallpaperFullActivity.this.getString(R.string.snackbar_storage_denied),
                        Snackbar.LENGTH_LONG)
                        .setActionTextColor(getResources().getColor(R.color.white))
                        .setAction(WallpaperFullActivity.this.getString(R.string.snackbar_permission_button), new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // openAppSettings does nothing when MainActivity.currentActivity
                                // is null.
                                openAppSettings(MainActivity.currentActivity);
                            }
                        })
                        .show();
            }
        }
        if (requestCode == 3) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Same handling as code 2, but it resumes the apply flow.
                new ApplyWallpaperTask().execute();
            } else {
                Snackbar.make(WallpaperFullActivity.this.findViewById(android.R.id.content),
                        WallpaperFullActivity.this.getString(R.string.snackbar_storage_denied),
                        Snackbar.LENGTH_LONG)
                        .setActionTextColor(getResources().getColor(R.color.white))
                        .setAction(WallpaperFullActivity.this.getString(R.string.snackbar_permission_button), new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                openAppSettings(MainActivity.currentActivity);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Opens the system details screen for the given activity's package; a null activity is
     * ignored.
     */
    public static void openAppSettings(Activity context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: scheme URI selects which app's details page opens.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK starts settings in its own task, and NO_HISTORY with EXCLUDE_FROM_RECENTS keep
        // it off the back stack and out of recents once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Copies the downloaded image bytes, from the disk cache or a fresh download, unchanged to
     * <name>.png in wallpaperDir. It does not use scaledBitmap. An existing file of that name is
     * replaced. IOException and NullPointerException are logged, sent to Crashlytics and shown as
     * an error, and the media broadcast below is still sent. Callers run it off the UI thread, since
     * the download may go to the network.
     */
    public final void saveWallpaper() {
        // mkdirs creates the whole chain of folders; its result is not checked, so a failure
        // surfaces as an IOException when the output file is opened.
        if (!wallpaperDir.exists()) {
            wallpaperDir.mkdirs();
        }

        // Same base name as ApplyWallpaperTask's full file, so saving and applying the same
        // wallpaper write the same path, and each replaces the other's file.
        final File destination = new File(wallpaperDir, wallpaperData.name + ".png");

        if (destination.exists()) {
            destination.delete();
        }

        try {
            // The disk cache is keyed by URL, the same key onLoadingStarted checks, so a wallpaper
            // already shown is copied from disk.
            File cachedFile = ImageLoader.getInstance().getDiskCache().get(wallpaperData.url);
            InputStream is = null;
            if (cachedFile != null && cachedFile.exists()) {
                is = new FileInputStream(cachedFile);
            } else {
                // Otherwise the library's downloader opens a fresh stream for the URL.
                BaseImageDownloader downloader = new BaseImageDownloader(WallpaperFullActivity.this);
                is = downloader.getStream(wallpaperData.url, null);
            }

            // The nested finally blocks close the output stream first and the input stream last,
            // even if the copy throws.
            if (is != null) {
                try {
                    OutputStream os = new FileOutputStream(destination);
                    try {
                        // A null listener copies everything without progress reports; the success
                        // snackbar shows the full destination path.
                        IoUtils.copyStream(is, os, null);
                        Snackbar.make(getWindow().findViewById(android.R.id.content), getString(R.string.wallpaper_toast_saved) + destination.toString(), Snackbar.LENGTH_LONG).show();
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            }

        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Snackbar.make(getWindow().findViewById(android.R.id.content), getString(R.string.wallpaper_error), Snackbar.LENGTH_LONG).show();
        }

        // The two checks cover every API level, so exactly one broadcast is sent: MEDIA_MOUNTED up
        // to 18 and MEDIA_SCANNER_SCAN_FILE from 19, both pointing at the folder.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            WallpaperFullActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + wallpaperDir.toString())));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WallpaperFullActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + wallpaperDir.toString())));
        }
    }

    /**
     * Runs in three steps: onPreExecute shows a modal dialog on the UI thread, doInBackground
     * writes the PNG and fills CropSize, and onPostExecute opens the crop screen with the two file
     * URIs and finishes this activity. As an inner class, it reads the activity's fields directly.
     */
    final class ApplyWallpaperTask extends AsyncTask<Void, Void, List<Uri>> {

        /**
         * Shown in onPreExecute, and dismissed either by Cancel or in onPostExecute.
         */
        MaterialDialog progressDialog;

        @Override
        protected final void onPreExecute() {
            progressDialog = new MaterialDialog.Builder(WallpaperFullActivity.this)
                    .title(R.string.wallpaper_dialog_apply)
                    .negativeText(WallpaperFullActivity.this.getString(R.string.cancel))
                    .customView(R.layout.dialog_loading, false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public final void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            // Cancel closes the dialog and cancels the task, so onPostExecute does
                            // not open the crop screen.
                            progressDialog.dismiss();
                            cancel(false);
                        }
                    })
                    .cancelable(false)
                    .theme(getDialogTheme())
                    .build();
            progressDialog.show();
        }

        @Override
        protected final List<Uri> doInBackground(Void... param) {
            // Stays empty on any IOException, which is how onPostExecute tells failure from
            // success.
            List<Uri> uris = new ArrayList<>();
            try {
                // Before the image has loaded there is nothing to write: it fails like a write.
                if (scaledBitmap == null) {
                    throw new IOException("The wallpaper has not loaded");
                }
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }

                // Two files share the wallpaper name: the full PNG that the crop screen reads, and
                // a _crop.png that it writes as output.
                final File destination = new File(wallpaperDir, wallpaperData.name + ".png");
                final File destinationCrop = new File(wallpaperDir, wallpaperData.name + "_crop.png");

                // The old crop output is deleted only when an old full file also exists.
                if (destination.exists()) {
                    destination.delete();
                    destinationCrop.delete();
                }

                final FileOutputStream outStream = new FileOutputStream(destination);
                // PNG is lossless and ignores the quality value of 100; compressing a large bitmap
                // is the slow step the dialog covers.
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();

                final Uri source = Uri.parse("file://" + destination.toString());
                final Uri destinationUri = Uri.parse("file://" + destinationCrop.toString());

                // Index 0 is the source and index 1 the crop output; onPostExecute reads them by
                // these positions.
                uris.add(0, source);
                uris.add(1, destinationUri);

                // CropSize is static shared state: it is written here on the worker thread and
                // read in onPostExecute, which AsyncTask runs afterwards.
                CropSize.height = targetHeight;
                CropSize.width = targetWidth;

            } catch (IOException e) {

                Snackbar.make(WallpaperFullActivity.this.findViewById(android.R.id.content), WallpaperFullActivity.this.getString(R.string.wallpaper_error), Snackbar.LENGTH_SHORT).show();
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
            return uris;
        }

        @Override
        protected final void onPostExecute(List<Uri> uris) {
            // Runs on the UI thread after doInBackground, and only if the task was not cancelled.
            progressDialog.dismiss();
            // An empty list means the write failed, and doInBackground has shown the error.
            if (uris.isEmpty()) {
                return;
            }

            Uri photoUri = uris.get(0);
            Uri cropUri = uris.get(1);

            CropIntentBuilder cropBuilder = new CropIntentBuilder(photoUri);
            cropBuilder.intent.putExtra("output", cropUri);
            // The target width and height serve both as the aspect ratio and as the maximum output
            // size; for example, 1080x1920 gives a 9:16 frame capped at 1080 by 1920 pixels.
            cropBuilder.intent.putExtra("aspect_x", CropSize.width);
            cropBuilder.intent.putExtra("aspect_y", CropSize.height);
            cropBuilder.intent.putExtra("max_x", CropSize.width);
            cropBuilder.intent.putExtra("max_y", CropSize.height);
            // setClass makes the intent explicit, so it goes to the in-app CropImageActivity.
            cropBuilder.intent.setClass(WallpaperFullActivity.this, CropImageActivity.class);

            // finish() follows straight after starting the crop screen, so leaving the crop screen
            // does not return to this one.
            startActivityForResult(cropBuilder.intent, 6709);

            finish();
        }
    }
}
