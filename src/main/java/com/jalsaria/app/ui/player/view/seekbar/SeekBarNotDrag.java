/*
 * A SeekBar whose touch input can be switched off at run time: while drag is false every touch
 * event is refused, so the user cannot move the thumb, but progress set from code is unaffected.
 */
package com.jalsaria.app.ui.player.view.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class SeekBarNotDrag extends SeekBar {
    public boolean drag = true;

    public SeekBarNotDrag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeekBarNotDrag(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public SeekBarNotDrag(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also declines the gesture, so its later events are not delivered to this
        // view.
        if (drag) return super.onTouchEvent(event);
        return false;
    }

    public void setDrag(boolean drag) {
        this.drag = drag;
    }
}
