/*
 * Lays out a horizontal, bottom-aligned row of tab buttons, built by a ButtonFactory from
 * TabItems, and routes their selection changes through an optional CheckInterceptor. The group
 * registers itself as the radio group's own checked-change listener. External listeners are held
 * in fields and called from there. When the interceptor rejects a check, the previous selection is
 * restored without notifying anyone. setFactory must be called before setTabItems.
 */
package com.jalsaria.app.widget.maintab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.List;

import ext.core.app.widget.tab.IndexMapper;
import ext.core.app.widget.tab.TabItem;

public class TabBallGroup extends RadioGroup implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    public TabBallGroup(Context context) {
        this(context, null);

    }

    public TabBallGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public View.OnClickListener clickListener;
    public RadioGroup.OnCheckedChangeListener checkedChangeListener;

    public ButtonFactory factory;
    public CheckInterceptor interceptor;
    private int lastCheckedId = View.NO_ID;

    public TabBallGroup setFactory(ButtonFactory factory) {
        this.factory = factory;
        return this;
    }

    public final void init() {
        setOrientation(RadioGroup.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        super.setOnCheckedChangeListener(this);
    }

    /**
     * The bound is checked against the raw index, which is then remapped when the factory also
     * implements IndexMapper.
     */
    public void checkItem(int index) {
        if (index < getChildCount()) {
            if (factory instanceof IndexMapper) {
                index = ((IndexMapper) factory).mapIndex(index);
            }
            check(getChildAt(index).getId());
        }
    }

    public void setTabItems(List<TabItem> items) {
        // Lists with fewer than two items are ignored, leaving the current buttons in place.
        if (items == null || items.isEmpty() || items.size() < 2) return;
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TabItem tabItem = items.get(i);
            TabBallButton button = factory.createButton(tabItem);
            // Index -1 appends each button at the end. A zero width with weight 1 gives every
            // button an equal share of the row.
            addView(button, LayoutParams.MATCH_PARENT, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (null != interceptor && !interceptor.shouldCheck(group, checkedId)) {
            Toast.makeText(getContext(), "尽请期待", Toast.LENGTH_LONG).show();
            // The internal listener is detached while the previous selection is restored, so that
            // check does not re-enter this method. If nothing was checked before, lastCheckedId is
            // NO_ID and the check clears the selection.
            super.setOnCheckedChangeListener(null);
            check(lastCheckedId);
            super.setOnCheckedChangeListener(this);
            return;
        }
        // Only accepted selections are remembered, so a later rejection always returns to the last
        // accepted tab.
        lastCheckedId = checkedId;
        if (null != checkedChangeListener) checkedChangeListener.onCheckedChanged(group, checkedId);
    }


    @Override
    public void onClick(View v) {
        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }


    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public interface CheckInterceptor {
        boolean shouldCheck(RadioGroup group, int checkedId);
    }

    public interface ButtonFactory {
        TabBallButton createButton(TabItem tabItem);
    }

}
