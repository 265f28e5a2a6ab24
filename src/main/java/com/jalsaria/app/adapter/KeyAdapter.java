/*
 * Replaces the whole item list at once: clear and addAll run with notification off, so the list
 * redraws only once, after both, when notifyDataSetChanged runs.
 */
package com.jalsaria.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** A one-text-view list whose items are replaced as a whole. */
public class KeyAdapter<T> extends ArrayAdapter<T> {

    public KeyAdapter(Context context, int layoutRes, int textViewId) {
        super(context, layoutRes, textViewId);
    }

    public void setItems(List<T> items) {
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }
}
