/*
 * Adds no behaviour to ListView: the three constructors only forward their arguments, and the
 * two-argument one is what layout inflation calls when the list is declared in XML.
 */
package com.jalsaria.app.widget.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The sectioned song list (a SectionedAdapter's rows); headers scroll with their sections. */
public class PinnedHeaderListView extends ListView {

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
