/*
 * Turns pages about their vertical axis like the faces of a cube, pivoting on the edge two
 * neighbouring pages share. A left page turns around its right edge and a right page around its
 * left edge.
 */
package app.viewpager.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;

/***
 * Page transformer that rotates pages around the Y axis like a cube.
 *
 */
public class CubeTransformer extends BasePageTransformer {

    /**
     * The rotation reached at offset ±1. For example, offset -0.5 gives -45 degrees.
     */
    public float maxAngle = 90;

    @Override
    public void onTransformLeft(View page, float offset) {
        ViewCompat.setPivotX(page, page.getMeasuredWidth());
        ViewCompat.setPivotY(page, page.getMeasuredHeight() * 0.5f);
        ViewCompat.setRotationY(page, maxAngle * offset);

    }

    @Override
    public void onTransformRight(View page, float offset) {
        ViewCompat.setPivotX(page, 0);
        ViewCompat.setPivotY(page, page.getMeasuredHeight() * 0.5f);
        ViewCompat.setRotationY(page, maxAngle * offset);

    }

    @Override
    public void onTransformOutOfRange(View page, float offset) {
        // Sets the rotation back to 0, so an off-screen page is flat when it scrolls into range
        // again.
        ViewCompat.setPivotX(page, page.getMeasuredWidth());
        ViewCompat.setPivotY(page, page.getMeasuredHeight() * 0.5f);
        ViewCompat.setRotationY(page, 0);
    }
}
