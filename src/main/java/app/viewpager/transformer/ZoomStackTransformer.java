/*
 * Holds pages in place and scales them about their center. The left page shrinks as offset nears
 * -1, while the right page uses offset + 1 and is drawn larger than full size. Pages within 0.05
 * of either end of the range are made fully transparent.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that zooms pages around their center while stacking them.
 *
 */
public class ZoomStackTransformer extends BasePageTransformer {

    @Override
    public void onTransformLeft(View page, float offset) {
        ViewCompat.setTranslationX(page, -page.getWidth() * offset);
        ViewCompat.setPivotX(page, page.getWidth() * 0.5f);
        ViewCompat.setPivotY(page, page.getHeight() * 0.5f);


        // Offset -0.5 gives half size.
        final float scale = offset + 1;

        ViewCompat.setScaleX(page, scale);
        ViewCompat.setScaleY(page, scale);
        if (offset < -0.95f) {
            ViewCompat.setAlpha(page, 0f);
        } else {
            ViewCompat.setAlpha(page, 1f);
        }
    }

    @Override
    public void onTransformRight(View page, float offset) {
        ViewCompat.setTranslationX(page, -page.getWidth() * offset);
        ViewCompat.setPivotX(page, page.getWidth() * 0.5f);
        ViewCompat.setPivotY(page, page.getHeight() * 0.5f);

        // Offset 0.5 gives scale 1.5.
        final float scale = offset + 1;

        ViewCompat.setScaleX(page, scale);
        ViewCompat.setScaleY(page, scale);

        // Above 0.95 the page is made fully transparent.
        if (offset > 0.95f) {
            ViewCompat.setAlpha(page, 0);
        } else {
            ViewCompat.setAlpha(page, 1);
        }
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {
    }
}
