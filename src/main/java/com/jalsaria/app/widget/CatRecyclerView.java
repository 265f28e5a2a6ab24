/*
 * A RecyclerView whose background is the page_bg color resource, set by both XML constructors.
 */
package com.jalsaria.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;

public class CatRecyclerView extends RecyclerView {
    public CatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CatRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        // Runs after the super constructor has applied XML attributes, so this color replaces any
        // background given in the layout.
        super.setBackgroundColor(context.getResources().getColor(R.color.page_bg));
    }
}
