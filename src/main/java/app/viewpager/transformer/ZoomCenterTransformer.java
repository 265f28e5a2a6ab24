package app.viewpager.transformer;

import android.view.View;

import d.h.o.z;

/***
 * Page transformer that zooms pages around their center.
 *
 */
public class ZoomCenterTransformer extends BasePageTransformer {

    @Override
    public void onTransformLeft(View page, float offset) {
        z.j(page, -page.getWidth() * offset);
        z.c(page, page.getWidth() * 0.5f);
        z.d(page, page.getHeight() * 0.5f);


        // Scale runs from 0 at offset -1 to 1 at offset 0. At offset -0.5 it is 0.5.
        final float scale = offset + 1;

        z.h(page, scale);
        z.i(page, scale);
        // Below -0.95 the page gets alpha 0, otherwise 1. There is no gradual fade.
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

        // 1 - offset mirrors the left side, for example 0.3 at offset 0.7.
        final float scale = 1 - offset;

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
