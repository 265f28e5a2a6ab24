package app.viewpager.transformer;

import android.view.View;

import d.h.o.z;

/***
 * Page transformer that zooms pages around their center while stacking them.
 *
 */
public class ZoomStackTransformer extends BasePageTransformer {

    @Override
    public void onTransformLeft(View page, float offset) {
        z.j(page, -page.getWidth() * offset);
        z.c(page, page.getWidth() * 0.5f);
        z.d(page, page.getHeight() * 0.5f);


        // Scale runs from 0 at offset -1 to 1 at offset 0.
        final float scale = offset + 1;

        z.h(page, scale);
        z.i(page, scale);
        // Below -0.95 the page gets alpha 0, otherwise 1.
        if (offset < -0.95f) {
            z.a(page, 0f);
        } else {
            z.a(page, 1f);
        }
    }

    @Override
    public void onTransformRight(View page, float offset) {
        z.j(page, -page.getWidth() * offset);
        z.c(page, page.getWidth() * 0.5f);
        z.d(page, page.getHeight() * 0.5f);

        final float scale = offset + 1;

        z.h(page, scale);
        z.i(page, scale);

        // Above 0.95 the page gets alpha 0. Exactly 0.95 still gets 1.
        if (offset > 0.95f) {
            z.a(page, 0);
        } else {
            z.a(page, 1);
        }
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {
    }
}
