package ddt.material.icon.pack.muzei;

import android.net.Uri;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.MuzeiArtSource;

import ddt.material.icon.pack.R;
import ddt.material.icon.pack.core.wallpaper.WallpaperItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

/**
 * Muzei art source: each update publishes a random wallpaper of the manifest, other than the current
 * one, on the service's worker thread, and schedules the next one.
 */
public final class ArtSource extends MuzeiArtSource {
    private static final long ROTATE_MILLIS = 3 * 60 * 60 * 1000L;

    public ArtSource() {
        super("ArtSource");
    }

    @Override
    protected void onUpdate(int reason) {
        try (InputStream in = new URL(getString(R.string.config_wallpaper_manifest_url_xxhdpi)).openStream()) {
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) json.write(buffer, 0, n);
            // With several categories the first one is "All", otherwise it is the only one.
            ArrayList<WallpaperItem> items = new WallpaperCatalog(json.toString("UTF-8")).categories.get(0).items;
            int index = new Random().nextInt(items.size());
            // The next artwork is another one than the current, when the manifest has another.
            Artwork current = getCurrentArtwork();
            if (current != null && items.size() > 1 && items.get(index).url.equals(String.valueOf(current.getImageUri()))) {
                index = (index + 1 + new Random().nextInt(items.size() - 1)) % items.size();
            }
            WallpaperItem item = items.get(index);
            publishArtwork(new Artwork.Builder().title(item.name).byline(item.author)
                    .imageUri(Uri.parse(item.url)).build());
        } catch (Exception e) {
            // No manifest now: the next scheduled update tries again.
        }
        scheduleUpdate(System.currentTimeMillis() + ROTATE_MILLIS);
    }
}
