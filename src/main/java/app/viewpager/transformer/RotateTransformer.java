/*
 * Swings pages like a pendulum around their bottom center, tilting up to maxRotation degrees at
 * offset ±1.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that rotates pages around their bottom center.
 *
 */
public class RotateTransformer extends BasePageTransformer {

    /**
     * Max rotation
     */
    public float maxRotation = 15f;

    @Override
    public void onTransformLeft(View page, float offset) {
        // Negative on the left and positive on the right. Offset -0.5 with 15 gives -7.5 degrees.
        final float rotation = maxRotation * offset;
        ViewCompat.setPivotX(page, 0.5f * page.getMeasuredWidth());
        ViewCompat.setPivotY(page, page.getMeasuredHeight());
        ViewCompat.setRotation(page, rotation);
    }

    @Override
    public void onTransformRight(View page, float offset) {
        // Both sides use the same formula, and the sign of offset sets the direction.
        onTransformLeft(page, offset);

    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {
        ViewCompat.setPivotX(page, 0.5f * page.getMeasuredWidth());
        ViewCompat.setPivotY(page, page.getMeasuredHeight());
        // Sets the rotation back to 0, so pages come back upright when they scroll into range.
        ViewCompat.setRotation(page, 0);
    }
}
