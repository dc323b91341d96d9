/*
 * Resolves a Uri to a File, reads an image file's EXIF rotation, closes streams while swallowing
 * errors, and runs background work behind a progress dialog. getFileFromUri and getExifRotation
 * return null or 0 instead of throwing when input is missing or unreadable. ProgressTask registers
 * with a LifecycleMonitor in its constructor. From then on it hides or shows its dialog as the
 * host stops and starts. After its work ends, even by throwing, it dismisses the dialog through
 * the Handler.
 */
package app.material.icon.pack.core.wallpaper.crop;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

final class FileUtil {

  /**
   * Only "file" and "content" schemes resolve. A null Uri, any other scheme, an empty cursor, a
   * missing column, an empty value or a SecurityException all yield null.
   */
  public static File getFileFromUri(ContentResolver contentResolver, Uri uri) {
    if (uri == null) {
      return null;
    } else if ("file".equals(uri.getScheme())) {
      return new File(uri.getPath());
    } else if ("content".equals(uri.getScheme())) {
      Cursor cursor = null;
      try {
        cursor = contentResolver.query(uri, new String[] {MediaStore.Images.ImageColumns.DATA,
            OpenableColumns.DISPLAY_NAME},
            null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
          return null;
        }
        int columnIndex;
        // Matching is a plain prefix test on the whole Uri string, so only that authority takes
        // the display-name column.
        if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
          // gallery3d URIs are resolved by their display name
          columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        } else {
          columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        }
        // getColumnIndex gives -1 when the query result lacks the column.
        if (columnIndex != -1) {
          String data = cursor.getString(columnIndex);
          if (!TextUtils.isEmpty(data)) {
            return new File(data);
          }
        }
        return null;
      } catch (SecurityException ignored) {
        return null;
      } finally {
        // The finally block also runs on the early returns inside the try, so every opened cursor
        // is closed.
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return null;
  }

  /**
   * Returns the rotation in degrees described by the file's EXIF orientation.
   *
   * @param file the image file
   */
  public static int getExifRotation(File file) {
    // Read current orientation
    if (file != null) {
      try {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        int exifOrientation =
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        // Only the three pure rotations map to degrees. Flipped or transposed orientations,
        // ORIENTATION_UNDEFINED and unreadable files fall through to 0, as does a null file.
        switch (exifOrientation) {
          case ExifInterface.ORIENTATION_ROTATE_90:
            return 90;
          case ExifInterface.ORIENTATION_ROTATE_180:
            return 180;
          case ExifInterface.ORIENTATION_ROTATE_270:
            return 270;
        }
      } catch (IOException ignored) {
      }
    }

    return 0;
  }

  /**
   * Catches Throwable, not just IOException, so no close failure reaches the caller. A null
   * argument is ignored.
   */
  public static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (Throwable ignored) {
      }
    }
  }

  static final class ProgressTask extends LifecycleMonitor.LifecycleAdapter implements Runnable {
    final ProgressDialog progressDialog;
    final LifecycleMonitor dialogHolder;
    private final Handler handler;
    private final Runnable work;
    /**
     * This one Runnable is posted from run() and also called directly from onDestroyed. Keeping a
     * single instance lets removeCallbacks find the pending post.
     */
    private final Runnable dismissRunnable = new Runnable() {
      @Override
      public void run() {
        dialogHolder.removeLifecycleListener(ProgressTask.this);
        if (progressDialog.getWindow() != null) {
          // only dismiss while the dialog is still attached to a window
          progressDialog.dismiss();
        }
      }
    };

    public ProgressTask(LifecycleMonitor dialogHolder, Runnable work, ProgressDialog progressDialog,
        Handler handler) {
      this.dialogHolder = dialogHolder;
      this.progressDialog = progressDialog;
      this.work = work;
      // The task listens to the host lifecycle from construction onward. It unregisters only when
      // dismissRunnable runs.
      this.dialogHolder.addLifecycleListener(this);
      this.handler = handler;
    }

    @Override public void run() {
      try {
        work.run();
      } finally {
        // Posting from finally means the dialog is dismissed on the handler's thread even when the
        // work throws.
        handler.post(dismissRunnable);
      }
    }

    /**
     * Dismisses at once, then drops any still-queued post so the dismissal does not run a second
     * time.
     */
    @Override public void onDestroyed() {
      dismissRunnable.run();
      handler.removeCallbacks(dismissRunnable);
    }

    @Override public void onStopped() {
      progressDialog.hide();
    }

    @Override public void onStarted() {
      progressDialog.show();
    }
  }
}
