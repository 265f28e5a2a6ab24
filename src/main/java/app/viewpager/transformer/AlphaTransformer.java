/*
 * Fades pages by their distance from the center, from full opacity at offset 0 down to minAlpha at
 * ±1. Pages further away are fully transparent.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that fades pages in and out.
 *
 */
public class AlphaTransformer extends BasePageTransformer {

    /**
     * The lowest opacity within range. With 0.4, offset 0.5 gives 0.4 + 0.6 × 0.5 = 0.7.
     */
    public float minAlpha = 0.4f;

    @Override
    public void onTransformRight(View page, float offset) {
        ViewCompat.setAlpha(page, minAlpha + (1 - minAlpha) * (1 - offset));
    }

    @Override
    public void onTransformLeft(View page, float offset) {
        ViewCompat.setAlpha(page, minAlpha + (1 - minAlpha) * (offset + 1));
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {
        ViewCompat.setAlpha(page, 0);
    }
}
