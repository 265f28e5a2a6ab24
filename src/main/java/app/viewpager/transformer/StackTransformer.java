package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that stacks the incoming page under the current one.
 *
 */
public class StackTransformer extends BasePageTransformer {
    /**
     * Left pages are left untouched, and only right pages are moved.
     */
    @Override
    public void onTransformLeft(View page, float offset) {

    }

    @Override
    public void onTransformRight(View page, float offset) {
        // With width 1000 and offset 0.25, this gives -250.
        ViewCompat.setTranslationX(page, -page.getWidth() * offset);
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {

    }
}
