/*
 * Leaves the left page at full size, and keeps the right page in place behind it while it shrinks
 * and fades as it moves away. Pages further out are hidden.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that shrinks and fades the incoming page for a depth effect.
 *
 */
public class DepthTransformer extends BasePageTransformer {

    /**
     * Scale factor
     */
    public float minScale = 0.8f;

    @Override
    public void onTransformLeft(View page, float offset) {
        // Resets all four properties, because the same view may have been scaled and faded while
        // it was on the right.
        ViewCompat.setAlpha(page, 1);
        ViewCompat.setTranslationX(page, 0);
        ViewCompat.setScaleX(page, 1);
        ViewCompat.setScaleY(page, 1);
    }

    @Override
    public void onTransformRight(View page, float offset) {
        ViewCompat.setAlpha(page, 1 - offset);
        // Cancels ViewPager's own slide, so the right page stays put behind the left one.
        ViewCompat.setTranslationX(page, -page.getWidth() * offset);
        // Offset 0.5 with minScale 0.8 gives 0.8 + 0.2 × 0.5 = 0.9.
        final float scale = minScale + (1 - minScale) * (1 - offset);
        ViewCompat.setScaleX(page, scale);
        ViewCompat.setScaleY(page, scale);
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {
        ViewCompat.setAlpha(page, 0);
    }
}
