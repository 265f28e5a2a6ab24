/*
 * Flips pages on the Y axis while holding them in place. A page is hidden once it turns past 90
 * degrees, so its mirrored back never shows.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that flips pages around the Y axis.
 *
 */
public class FlipTransformer extends BasePageTransformer {
    @Override
    public void onTransformLeft(View page, float offset) {
        ViewCompat.setTranslationX(page, -page.getWidth() * offset);
        ViewCompat.setRotationY(page, 180 * offset);
        // Offset -0.6 is a -108 degree turn, past edge-on, so the page is made invisible.
        page.setVisibility(offset > -0.5 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onTransformRight(View page, float offset) {
        ViewCompat.setTranslationX(page, -page.getWidth() * offset);
        ViewCompat.setRotationY(page, 180 * offset);
        // Offset 0.5 is exactly edge-on at 90 degrees, and from there on the page is hidden.
        page.setVisibility(offset < 0.5 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {

    }
}
