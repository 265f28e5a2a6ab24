/*
 * Shrinks and dims pages as they move away from the center, never below minScale and minAlpha.
 * Each page is shifted back toward the center to close the gap that shrinking leaves. Out-of-range
 * pages are fully transparent.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that shrinks and fades pages while they move out.
 *
 */
public class ZoomTransformer extends BasePageTransformer {

    /**
     * Scale factor
     */
    public float minScale = 0.85f;
    /**
     * Alpha factor
     */
    public float minAlpha = 0.65f;

    @Override
    public void onTransformLeft(View page, float offset) {
        // The scale is clamped at minScale. Offset -0.5 gives max(0.85, 0.5) = 0.85.
        float scale = Math.max(minScale, offset + 1);
        final float sX = 1 - scale;
        // With width 1000, height 2000 and scale 0.9, sX is 0.1 and the shift is 1000 × 0.1 / 2 −
        // 2000 × 0.1 / 4 = 50 − 50 = 0.
        ViewCompat.setTranslationX(page, page.getWidth() * sX / 2 - page.getHeight() * sX / 2 / 2);
        ViewCompat.setScaleX(page, scale);
        ViewCompat.setScaleY(page, scale);
        // Maps scale from [minScale, 1] onto alpha [minAlpha, 1]. Scale 0.85 gives 0.65 and scale
        // 1 gives 1.
        ViewCompat.setAlpha(page, minAlpha + (scale - minScale) / (1 - minScale) * (1 - minAlpha));
    }

    @Override
    public void onTransformRight(View page, float offset) {
        float scale = Math.max(minScale, 1 - offset);
        final float sX = 1 - scale;
        // Mirrors the left-side shift with both terms negated, moving the page the other way.
        ViewCompat.setTranslationX(page, -(page.getWidth() * sX / 2) + (page.getHeight() * sX / 2 / 2));
        ViewCompat.setScaleX(page, scale);
        ViewCompat.setScaleY(page, scale);
        ViewCompat.setAlpha(page, minAlpha + (scale - minScale) / (1 - minScale) * (1 - minAlpha));
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {
        ViewCompat.setAlpha(page, 0);
    }
}
