/*
 * Decodes the image named by the intent's data, turns it upright by its EXIF rotation and hands it
 * to a CropView, whose frame rectangle lives in that bitmap's pixel coordinates. Save reads that
 * rectangle, cuts the region from the same bitmap and shrinks it to fit max_x by max_y when both
 * are set. A background thread then writes it as PNG to "output" when given and sets it as the
 * wallpaper. The handler posts the outcome back to the main thread as RESULT_OK with the output
 * URI, or RESULT_CANCELED after an IOException. A source that cannot be decoded ends the activity
 * before any view is built.
 */
package app.material.icon.pack.core.wallpaper.crop;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ddt.material.icon.pack.R;

/**
 * Shows the source under a movable frame of aspect_x:aspect_y. Save crops it, scales it down to at
 * most max_x x max_y, writes it to "output" and sets it as the device wallpaper; Cancel leaves.
 */
public class CropImageActivity extends LifecycleMonitor {

  /**
   * Bound to the main looper so the worker thread in save can post setResult and finish back to
   * the UI thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * The decoded and already rotated source; CropView's frame is measured against this bitmap, so
   * save must cut from it and not from the raw decode.
   */
  private Bitmap bitmap;
  private CropView cropView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Uri source = getIntent().getData();
    File file = FileUtil.getFileFromUri(getContentResolver(), source);
    InputStream is = null;
    try {
      is = file != null ? new FileInputStream(file) : getContentResolver().openInputStream(source);
      bitmap = BitmapFactory.decodeStream(is);
    } catch (IOException | RuntimeException e) {
      // A failed read leaves bitmap null, which the check below turns into an immediate finish.
      e.printStackTrace();
    } finally {
      FileUtil.closeQuietly(is);
    }
    // decodeStream yields null for data it cannot decode, so this also covers a readable but
    // non-image source.
    if (bitmap == null) {
      finish();
      return;
    }
    // Applied before CropView is built so the frame and the cut in save use the upright
    // dimensions.
    int rotation = FileUtil.getExifRotation(file);
    if (rotation != 0) {
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      // For 90 or 270 degrees the sides swap: a 4000x3000 decode becomes 3000x4000.
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Missing aspect extras arrive as 0, which CropView answers by using the image's own aspect.
    cropView = new CropView(this, bitmap, getIntent().getIntExtra("aspect_x", 0), getIntent().getIntExtra("aspect_y", 0));
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.BLACK);
    // Height 0 with weight 1 lets the crop view take all the height the button row leaves.
    root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    LinearLayout buttons = new LinearLayout(this);
    Button cancel = new Button(this);
    cancel.setText(R.string.cancel);
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });
    Button save = new Button(this);
    save.setText(R.string.wallfull_save);
    save.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        save();
      }
    });
    // Equal weights on zero widths split the row into two equal halves.
    buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    root.addView(buttons);
    setContentView(root);
  }

  private void save() {
    RectF crop = cropView.crop;
    // Rounding the float frame can push an edge past the bitmap, so origin and size are clamped:
    // left 10.6 rounds to 11 and a 500.4 width to 500, and on a 510-wide bitmap the width becomes
    // min(499, 500) = 499.
    int left = Math.max(0, Math.round(crop.left));
    int top = Math.max(0, Math.round(crop.top));
    int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width()));
    int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height()));
    Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
    int maxX = getIntent().getIntExtra("max_x", 0);
    int maxY = getIntent().getIntExtra("max_y", 0);
    // Only shrinks, never enlarges: a 2000x1000 cut with max 1080x1920 gives scale min(0.54, 1.92)
    // = 0.54 and a 1080x540 result.
    if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
      float scale = Math.min((float) maxX / width, (float) maxY / height);
      // The floor of 1 keeps a very thin cut from scaling to a zero-sized bitmap.
      cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
          Math.max(1, Math.round(height * scale)), true);
    }
    final Bitmap result = cropped;
    final Uri output = getIntent().getParcelableExtra("output");
    // Indeterminate and not cancelable, so the user cannot leave while the worker runs.
    ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.wallpaper_dialog_apply), true, false);
    // The work is wrapped in FileUtil.ProgressTask together with the dialog and handler and run on
    // a new thread.
    new Thread(new FileUtil.ProgressTask(this, new Runnable() {
      @Override public void run() {
        boolean saved = false;
        OutputStream os = null;
        try {
          // Without an output URI nothing is written, but the wallpaper is still set below.
          if (output != null) {
            File outFile = FileUtil.getFileFromUri(getContentResolver(), output);
            os = outFile != null ? new FileOutputStream(outFile) : getContentResolver().openOutputStream(output);
            result.compress(Bitmap.CompressFormat.PNG, 100, os);
          }
          WallpaperManager.getInstance(CropImageActivity.this).setBitmap(result);
          saved = true;
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          FileUtil.closeQuietly(os);
        }
        final boolean done = saved;
        handler.post(new Runnable() {
          @Override public void run() {
            // The returned intent's data is the output URI, which may be null when no "output"
            // extra was given.
            setResult(done ? RESULT_OK : RESULT_CANCELED, done ? new Intent().setData(output) : null);
            finish();
          }
        });
      }
    }, dialog, handler)).start();
  }

  /** Draws the bitmap fitted to the view and a frame of the given aspect that a drag moves over it. */
  static final class CropView extends View {
    /**
     * Kept in bitmap pixels, not view pixels: onDraw maps it onto the screen and onTouchEvent
     * converts finger movement back by dividing by scale.
     */
    final RectF crop;
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * scale is recomputed on every draw and stays 1 until the first one.
     */
    private float scale = 1, lastX, lastY;

    CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
      super(context);
      this.bitmap = bitmap;
      float w = bitmap.getWidth(), h = bitmap.getHeight();
      // For 9:16 on a 4000x3000 image, aspect is 0.5625, ch starts at 7111, exceeds 3000, and
      // becomes 3000 with cw 1687.5, the largest frame of that aspect that fits.
      float aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : w / h;
      float cw = w, ch = w / aspect;
      if (ch > h) {
        ch = h;
        cw = h * aspect;
      }
      // Centres the frame: in that example left = (4000 - 1687.5) / 2 = 1156.25.
      crop = new RectF((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
      dimPaint.setColor(0x99000000);
      framePaint.setColor(Color.WHITE);
      framePaint.setStyle(Paint.Style.STROKE);
      // A 2dp stroke converted to pixels by the screen density.
      framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override protected void onDraw(Canvas canvas) {
      // Fit scaling: a 4000x3000 bitmap in a 1080x1600 view gives min(0.27, 0.533) = 0.27, drawn
      // 1080x810 and centred with dy = 395.
      scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
      float dx = (getWidth() - bitmap.getWidth() * scale) / 2, dy = (getHeight() - bitmap.getHeight() * scale) / 2;
      matrix.setScale(scale, scale);
      matrix.postTranslate(dx, dy);
      canvas.drawBitmap(bitmap, matrix, bitmapPaint);
      RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
      RectF frame = new RectF(crop);
      matrix.mapRect(image);
      matrix.mapRect(frame);
      // Four strips cover the image outside the frame: full-width bands above and below, then left
      // and right pieces spanning only the frame's height, so no area is dimmed twice.
      canvas.drawRect(image.left, image.top, image.right, frame.top, dimPaint);
      canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, dimPaint);
      canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, dimPaint);
      canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, dimPaint);
      canvas.drawRect(frame, framePaint);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_MOVE) {
        // Finger movement in screen pixels is divided by scale into bitmap pixels and clamped so
        // the frame never leaves the bitmap: ox is at least -left and at most the space right of
        // the frame.
        float ox = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, (event.getX() - lastX) / scale));
        float oy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, (event.getY() - lastY) / scale));
        crop.offset(ox, oy);
        invalidate();
      }
      // Updated on every event, including DOWN, so the first MOVE measures from where the finger
      // landed.
      lastX = event.getX();
      lastY = event.getY();
      // Returning true keeps the view receiving the rest of the gesture.
      return true;
    }
  }
}
