/*
 * Draws a loading indicator of three colored dots side by side, each growing from nothing and
 * shrinking back on a one-second cycle. onCreateChild supplies the dots and onBoundsChange places
 * them.
 */
package app.media.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.animation.SpriteAnimatorBuilder;
import com.github.ybq.android.spinkit.sprite.CircleSprite;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.sprite.SpriteContainer;

public class TriDotIndicator extends SpriteContainer {
    public static class Dot extends CircleSprite {

        public Dot(int color) {
            // Starting at scale 0 keeps a dot hidden until its animation runs.
            setScale(0.0F);
            setColor(color);
        }

        @Override
        public void drawShape(Canvas canvas, Paint paint) {
            super.drawShape(canvas, paint);
        }

        @Override
        public void setColor(int color) {
            super.setColor(color);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Scale rises from 0 to 1 by 40% of the 1000 ms cycle, falls back to 0 by 80%, and
            // stays 0 for the rest.
            final float[] fractions = new float[]{0F, 0.4F, 0.8F, 1F};
            SpriteAnimatorBuilder ga = new SpriteAnimatorBuilder(this);
            ga.scale(fractions, 0F, 1.0f, 0f, 0f);
            ga.duration(1000);
            ga.easeInOut(fractions);
            return ga.build();
        }

    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds 240 wide starting at left 0 give width 30, so each dot box is 60 by 60
        // around the center line, with lefts 0, 80 and 160.
        int width = bounds.width() / 8;
        int top = bounds.centerY() - width;
        int bottom = bounds.centerY() + width;
        for (int i = 0; i < getChildCount(); i++) {
            // Thirds of the width match the three dots returned by onCreateChild().
            int left = bounds.width() * i / 3 + bounds.left;
            //设置小圆点的位置
            getChildAt(i).setDrawBounds(left, top, left + width * 2, bottom);
        }
    }

    @Override
    public Sprite[] onCreateChild() {
        return new Sprite[]{
            new Dot(Color.parseColor("#ff1768")),
            new Dot(Color.parseColor("#c516ff")),
            new Dot(Color.parseColor("#2f84ff")),
        };
    }

}
