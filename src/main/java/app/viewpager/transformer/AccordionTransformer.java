/*
 * Squeezes each page horizontally toward the edge it leaves by, so swiping looks like folding an
 * accordion. Pages outside one page's distance are left untouched.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that folds pages horizontally like an accordion.
 *
 */
public class AccordionTransformer extends BasePageTransformer {

    @Override
    public void onTransformLeft(View page, float offset) {
        // The pivot is at the right edge. At offset -0.25 the page keeps 75% of its width,
        // anchored on the right.
        ViewCompat.setPivotX(page, page.getWidth());
        ViewCompat.setScaleX(page, offset + 1);
    }

    @Override
    public void onTransformRight(View page, float offset) {
        // The pivot is at the left edge; offset 0.25 gives scale 0.75, anchored on the left.
        ViewCompat.setPivotX(page, 0);
        ViewCompat.setScaleX(page, 1 - offset);
        ViewCompat.setAlpha(page, 1);
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {

    }
}
