/*
 * The constructor empties the given row and adds pageCount plain views sized as dots. selectPage
 * then gives every child a new oval drawable: dark for the chosen index and light for the rest, so
 * an index out of range leaves every dot light.
 */
package com.jalsaria.app.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/** One dot per page of the home's website grid, in the given row; the selected page's dot is dark. */
public class NetPageIndicator {
    private final LinearLayout pointLayout;

    public NetPageIndicator(Context context, LinearLayout pointLayout, int pageCount) {
        this.pointLayout = pointLayout;
        pointLayout.removeAllViews();
        // The dots are 6 dp square: at density 3.0 that is 18 px with 9 px margins on each side,
        // so dot centres sit 36 px apart.
        int size = Math.round(6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            pointLayout.addView(dot, params);
        }
    }

    public void selectPage(int page) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == page ? 0xFF666666 : 0xFFCCCCCC);
            pointLayout.getChildAt(i).setBackground(dot);
        }
    }
}
