package app.viewpager.transformer;

import android.view.View;

import d.h.o.z;

/***
 * Page transformer that folds pages horizontally like an accordion.
 *
 */
public class AccordionTransformer extends BasePageTransformer {

    /**
     * Offsets from -1 to 0 arrive here. The values passed below run from 0 at -1 to 1 at 0.
     */
    @Override
    public void onTransformLeft(View page, float offset) {
        // Left pages get the page width here, and right pages get 0.
        z.c(page, page.getWidth());
        z.h(page, offset + 1);
    }

    @Override
    public void onTransformRight(View page, float offset) {
        // Offsets above 0 up to 1 arrive here. 1 - offset runs from 1 down to 0, for example 0.5
        // at 0.5.
        z.c(page, 0);
        z.h(page, 1 - offset);
        z.a(page, 1);
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {

    }
}
