/*
 * Provides a tab button based on a radio button, with centred text, that can draw a small circular
 * badge with short text over its upper-right area. The text colour is a checked/unchecked tint
 * built from the two colour fields once both are set through updateTextColor. The badge is drawn
 * in onDraw only while tabMark is non-empty, and setTabMark redraws the view so changes show
 * immediately.
 */
package com.jalsaria.app.widget.maintab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.jalsaria.app.R;

import app.util2.DrawableUtils;

public class TabBallButton extends AppCompatRadioButton {
    public int colorStart, colorEnd;
    public Paint paint;
    public Context context;
    public String tabMark;

    public TabBallButton(Context context) {
        this(context, null);
    }

    public TabBallButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public TabBallButton(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        this.context = context;
        // One anti-aliased paint is reused for both the badge circle and its text, so each draw
        // resets its colour before use.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void updateTextColor() {
        // The colours are colour resource ids; unset ones are 0, so the tint is applied only after
        // both are set.
        if (colorStart == 0) return;
        if (colorEnd == 0) return;
        setTextColor(DrawableUtils.createTintColorList(context, colorStart, colorEnd));

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is drawn after the normal button drawing, so it appears on top of the label
        // and background.
        if (!TextUtils.isEmpty(tabMark)) {
            float tabMarkTextSize = context.getResources().getDimension(R.dimen.launcher_tab_text_size);
            int tabMarkRadius = (int) context.getResources().getDimension(R.dimen.launcher_tab_circle_size);
            paint.setColor(Color.parseColor("#ccff0000"));
            // The centre uses integer division. For a 90×100 view the circle sits at x 60, y 20.
            canvas.drawCircle(getWidth() * 2 / 3, getHeight() / 5, tabMarkRadius, paint);
            paint.setColor(context.getResources().getColor(android.R.color.white));
            paint.setTextSize(tabMarkTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centred on the same x. Its baseline is half a radius below the circle
            // centre so it looks vertically centred: radius 10 gives a baseline at y 25.
            canvas.drawText(tabMark, getWidth() * 2 / 3, getHeight() / 5 + tabMarkRadius / 2, paint);
        }
    }

    public void setTabMark(String tabMark) {
        this.tabMark = tabMark;
        invalidate();
    }
}
