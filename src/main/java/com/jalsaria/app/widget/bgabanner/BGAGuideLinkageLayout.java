/*
 * Makes every child react to the same touches by passing each incoming touch event to all of them
 * in turn, so touching any part of the frame reaches each child.
 */
package com.jalsaria.app.widget.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class BGAGuideLinkageLayout extends FrameLayout {

    public BGAGuideLinkageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BGAGuideLinkageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Forwards every touch event to all children so they move together.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // An exception from one child is printed and skipped, so the remaining children still
            // receive the event.
            try {
                childView.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning true consumes the whole gesture, so this layout keeps receiving the later
        // events of it.
        return true;
    }
}
