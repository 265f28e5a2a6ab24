/*
 * Callback for an image source: a nullable bitmap or string, or new dimensions.
 */
package app.webcast;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface ImageListener {
    void onBitmap(@Nullable Bitmap b);
    void onString(@Nullable String s);
    void onSizeChanged(int width, int height);
}
