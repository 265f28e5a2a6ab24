/*
 * A ListView that takes whatever height its rows need, with setters for colours and a divider.
 * setColorRes only stores the divider colour, which takes effect on the next setGrayLineStatus
 * call, so the colour must be set first.
 */
package com.jalsaria.app.widget.prlistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The home feed's list. It sits inside a NestedScrollView, so it measures all its rows (the scroll
 * view scrolls, not the list). Pull-to-load is a flag only; the feed has no next page.
 */
public class PRListView extends ListView {
    private boolean pullLoadEnable;
    private int lineColor;

    public PRListView(Context context) {
        this(context, null);
    }

    public PRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public boolean isPullLoadEnable() {
        return pullLoadEnable;
    }

    /** Background colour and divider colour, as colour resource ids (0 leaves either unchanged). */
    public void setColorRes(int backgroundRes, int lineRes) {
        if (backgroundRes != 0) setBackgroundColor(getResources().getColor(backgroundRes));
        if (lineRes != 0) lineColor = getResources().getColor(lineRes);
    }

    /** Shows or hides the one-pixel grey line between rows. */
    public void setGrayLineStatus(boolean show) {
        // A stored colour of 0 means none was set, so the default grey is used; a fully
        // transparent divider cannot be chosen this way.
        setDivider(show ? new ColorDrawable(lineColor != 0 ? lineColor : 0xFFE0E0E0) : null);
        setDividerHeight(show ? 1 : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can carry. AT_MOST that size lets ListView measure every row rather than just
        // one screen.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
