/*
 * Subclasses describe their data by section and position, and the final BaseAdapter methods map
 * each flat row back through locate to those per-section methods. locate walks the sections from
 * the start, so each lookup takes time in proportion to the number of sections.
 */
package app.resource.ids.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list of sections flattened into rows: each section is its header row followed by its items.
 * Section s starts at row sum(getCountForSection(i) + 1) for i < s.
 */
public abstract class SectionedAdapter extends BaseAdapter {
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        // Each section adds one row for its header.
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /** Returns {section, position in section}; the position is -1 for a header row. */
    private int[] locate(int row) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (row < end) {
                // Example with counts 2 and 3: rows 0 and 3 are headers; row 4 gives start 3, end
                // 7 and {1, 0}, and row 0 gives {0, -1}.
                return new int[]{i, row - start - 1};
            }
            start = end;
        }
        // A row past the end gives {-1, -1}, which the callers treat as a header row.
        return new int[]{-1, -1};
    }

    @Override
    public final Object getItem(int row) {
        int[] at = locate(row);
        // Header rows have no item, so they give null.
        return at[1] == -1 ? null : getItem(at[0], at[1]);
    }

    @Override
    public final long getItemId(int row) {
        int[] at = locate(row);
        return at[1] == -1 ? 0 : getItemId(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both types, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int row) {
        return locate(row)[1] == -1 ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public final View getView(int row, View convertView, ViewGroup parent) {
        int[] at = locate(row);
        if (at[1] == -1) {
            return getSectionHeaderView(at[0], convertView, parent);
        }
        return getItemView(at[0], at[1], convertView, parent);
    }
}
