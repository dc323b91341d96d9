package app.material.icon.pack.core.wallpaper.crop;

import android.content.Intent;
import android.net.Uri;

/** Starts a crop intent on the source image; callers add "output", "aspect_x/y" and "max_x/y" to {@link #intent}. */
public final class CropIntentBuilder {

  public final Intent intent;

  public CropIntentBuilder(Uri source) {
    intent = new Intent();
    intent.setData(source);
  }
}
