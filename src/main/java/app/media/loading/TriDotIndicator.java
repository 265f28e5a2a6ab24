package app.media.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import e.g.a.a.a.f.d_2;
import e.g.a.a.a.g.b;
import e.g.a.a.a.g.f_2;
import e.g.a.a.a.h.m;

public class TriDotIndicator extends m {
    public static class Dot extends b {

        public Dot(int color) {
            c(0.0F);
            b(color);
        }

        @Override
        public void a(Canvas canvas, Paint paint) {
            super.a(canvas, paint);
        }

        @Override
        public void b(int color) {
            super.b(color);
        }

        @Override
        public ValueAnimator p() {
            final float[] fractions = new float[]{0F, 0.4F, 0.8F, 1F};
            d_2 ga = new d_2(this);
            ga.a(fractions, 0F, 1.0f, 0f, 0f);
            ga.a(1000);
            ga.a(fractions);
            return ga.a();
        }

    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // This is half the dot size. For a 240 px wide box, width is 30, each dot is 60 px across
        // and centred vertically, and the left edges sit at 0, 80 and 160 from bounds.left.
        int width = bounds.width() / 8;
        int top = bounds.centerY() - width;
        int bottom = bounds.centerY() + width;
        for (int i = 0; i < r(); i++) {
            // Thirds of the width match the three dots returned by t().
            int left = bounds.width() * i / 3 + bounds.left;
            //设置小圆点的位置
            h(i).a(left, top, left + width * 2, bottom);
        }
    }

    @Override
    public f_2[] t() {
        return new f_2[]{
            new Dot(Color.parseColor("#ff1768")),
            new Dot(Color.parseColor("#c516ff")),
            new Dot(Color.parseColor("#2f84ff")),
        };
    }

}
