/*
 * Turns ViewPager's per-page transformPage call into three hooks chosen by the page offset, and
 * builds a transformer for each TransformerType. ViewPager passes 0 for the centered page, -1 for
 * a page one width to the left and 1 for one width to the right. Subclasses only fill in the
 * hooks.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/***
 * Base page transformer that dispatches on the page position.
 *
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float offset) {
        // Offsets beyond one page either way go to the out-of-range hook first, so the later
        // branches only see values in [-1, 1].
        if (offset < -1 || offset > 1) {
            onTransformOutOfRange(page, offset);
        } else if (offset <= 0) {
            onTransformLeft(page, offset);
        } else if (offset <= 1) {
            onTransformRight(page, offset);
        } else {
            onTransformOutOfRange(page, offset);
        }
    }

    public abstract void onTransformLeft(View page, float offset);
    public abstract void onTransformRight(View page, float offset);
    public abstract void onTransformOutOfRange(View page, float offset);

    /**
     * Returns a new instance on each call. A null type throws NullPointerException from the
     * switch, and any constant without its own case falls through to DefaultTransformer.
     */
    public static BasePageTransformer create(TransformerType type) {
        switch (type) {
            case Accordion:
                return new AccordionTransformer();
            case Alpha:
                return new AlphaTransformer();
            case Cube:
                return new CubeTransformer();
            case Depth:
                return new DepthTransformer();
            case Fade:
                return new FadeTransformer();
            case Flip:
                return new FlipTransformer();
            case Rotate:
                return new RotateTransformer();
            case Stack:
                return new StackTransformer();
            case Zoom:
                return new ZoomTransformer();
            case ZoomCenter:
                return new ZoomCenterTransformer();
            case ZoomFade:
                return new ZoomFadeTransformer();
            case ZoomStack:
                return new ZoomStackTransformer();
            case Default:
            default:
                return new DefaultTransformer();
        }
    }
}
