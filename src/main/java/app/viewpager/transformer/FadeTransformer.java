/*
 * Pins every page in place by undoing ViewPager's slide, and cross-fades pages by their offset.
 * Out-of-range pages are left as they are.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that keeps pages in place and cross-fades them.
 *
 */
public class FadeTransformer extends BasePageTransformer {

    @Override
    public void onTransformLeft(View page, float offset) {
        // Offset -0.3 shifts the page back by 0.3 widths and sets alpha 0.7.
        ViewCompat.setTranslationX(page, -page.getWidth() * offset);
        ViewCompat.setAlpha(page, (offset + 1));
    }

    @Override
    public void onTransformRight(View page, float offset) {
        ViewCompat.setTranslationX(page, -page.getWidth() * offset);
        ViewCompat.setAlpha(page, 1 - offset);
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {

    }
}
