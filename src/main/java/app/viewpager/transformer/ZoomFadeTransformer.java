package app.viewpager.transformer;

import android.view.View;

import d.h.o.z;

/***
 * Page transformer that zooms and fades pages around their center.
 *
 */
public class ZoomFadeTransformer extends BasePageTransformer {

    @Override
    public void onTransformLeft(View page, float offset) {
        z.j(page, -page.getWidth() * offset);
        z.c(page, page.getWidth() * 0.5f);
        z.d(page, page.getHeight() * 0.5f);

        // The same value serves as scale and alpha. At offset -0.3 both are 0.7.
        final float scale = offset + 1;

        z.h(page, scale);
        z.i(page, scale);
        z.a(page, scale);
    }

    @Override
    public void onTransformRight(View page, float offset) {
        z.j(page, -page.getWidth() * offset);
        z.c(page, page.getWidth() * 0.5f);
        z.d(page, page.getHeight() * 0.5f);

        // 1 - offset: at 0.25 the scale and alpha are both 0.75.
        final float scale = 1 - offset;

        z.h(page, scale);
        z.i(page, scale);
        z.a(page, scale);
    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {

    }
}
