/*
 * Leaves pages unchanged because every hook is empty, so only ViewPager's plain sliding shows.
 * BasePageTransformer.create falls back to it.
 */
package app.viewpager.transformer;

import android.view.View;

/***
 * Page transformer without any animation.
 *
 */
public class DefaultTransformer extends BasePageTransformer {

    @Override
    public void onTransformLeft(View page, float offset) {

    }

    @Override
    public void onTransformRight(View page, float offset) {

    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {

    }
}
