/*
 * Holds pages in place and scales them about their center, like ZoomCenterTransformer. Here
 * opacity follows the scale smoothly instead of switching off near ±1.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that zooms and fades pages around their center.
 *
 */
public class ZoomFadeTransformer extends BasePageTransformer {

    @Override
    public void onTransformLeft(View page, float offset) {
        ViewCompat.setTranslationX(page, -page.getWidth() * offset);
        ViewCompat.setPivotX(page, page.getWidth() * 0.5f);
        ViewCompat.setPivotY(page, page.getHeight() * 0.5f);

        // The scale is also used as alpha, so offset -0.25 gives 75% size and 75% opacity.
        final float scale = offset + 1;

        ViewCompat.setScaleX(page, scale);
        ViewCompat.setScaleY(page, scale);
        ViewCompat.setAlpha(page, scale);
    }

    @Override
    public void onTransformRight(View page, float offset) {
        ViewCompat.setTranslationX(page, -page.getWidth() * offset);
        ViewCompat.setPivotX(page, page.getWidth() * 0.5f);
        ViewCompat.setPivotY(page, page.getHeight() * 0.5f);

        // Offset 0.4 gives scale and alpha 0.6.
        final float scale = 1 - offset;

        ViewCompat.setScaleX(page, scale);
        ViewCompat.setScaleY(page, scale);
        ViewCompat.setAlpha(page, scale);
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {

    }
}
