/*
 * Converts drawables to bitmaps, rescales them, and builds a pressed/normal selector for a
 * progress control. createProgressSelector scales two resources through scaleDrawable, which
 * renders each one through toBitmap and then applies a scale matrix.
 */
package app.media.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.jalsaria.app.R;

import androidx.core.content.res.ResourcesCompat;

import app.util2.DisplayUtils;

public class DrawableUtils {
  public Drawable scaleDrawable(Drawable drawable, int toWidth, int toHeight) {
    // Renders at intrinsic size, then scales each axis by target over intrinsic: 200 by 100 to 300
    // by 300 gives factors 1.5 and 3.0. Drawables with no intrinsic size report -1, and bitmap
    // creation then throws.
    final int width = drawable.getIntrinsicWidth();
    final int height = drawable.getIntrinsicHeight();
    Bitmap bitmap = toBitmap(drawable);
    Matrix matrix = new Matrix();
    final float scaleWidth = ((float) toWidth / width);
    final float scaleHeight = ((float) toHeight / height);
    matrix.postScale(scaleWidth, scaleHeight);
    return new BitmapDrawable(null, Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true));
  }
  public final Bitmap toBitmap(Drawable drawable) {
    final int width = drawable.getIntrinsicWidth();
    final int height = drawable.getIntrinsicHeight();
    // Opaque drawables get RGB_565, which has no alpha channel, and every other opacity gets
    // ARGB_8888; setBounds changes the drawable's own bounds.
    Bitmap bitmap = Bitmap.createBitmap(width, height,
        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 :
            Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }

  public StateListDrawable createProgressSelector(Context context) {
    Drawable drawablePre = ResourcesCompat.getDrawable((context.getResources()), R.drawable.pic_progress_pre, null);
    Drawable drawableNor = ResourcesCompat.getDrawable((context.getResources()), R.drawable.pic_progress_nor, null);
    if (drawablePre != null && drawableNor != null) {
      Drawable drawables[] = new Drawable[2];
      drawables[0] = scaleDrawable(drawablePre, DisplayUtils.dpToPx(context, 150.0F), DisplayUtils.dpToPx(context, 150.0F));
      drawables[1] = scaleDrawable(drawableNor, DisplayUtils.dpToPx(context, 150.0F), DisplayUtils.dpToPx(context, 150.0F));
      StateListDrawable stateListDrawable = new StateListDrawable();
      // The pressed state must come first, because the selector takes the first matching state set
      // and the empty set matches every state.
      stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawables[0]);//pressed_state
      stateListDrawable.addState(new int[]{}, drawables[1]);//default state
      return stateListDrawable;
    } else {
      throw new IllegalArgumentException("createDrawableSelector drawable null ..check context of null");
    }
  }
}
