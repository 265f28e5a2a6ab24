package com.zhy.view.flowlayout;

// Stand-in for flowlayout-lib's TagFlowLayout: a FlowLayout whose tags come from a TagAdapter, each
// wrapped in a TagView; a tap reports to the OnTagClickListener and selects the tag (at most
// maxSelectCount at once, the oldest selection giving way).

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private int maxSelectCount = -1;
    private final LinkedHashSet<Integer> selected = new LinkedHashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        selected.clear();
        changeAdapter();
    }

    @Override
    public void onChanged() {
        selected.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView frame = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            frame.setLayoutParams(tagView.getLayoutParams() != null ? tagView.getLayoutParams() : generateDefaultLayoutParams());
            frame.addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(frame);
            adapter.unSelected(i, tagView);
            frame.setOnClickListener(v -> {
                select(frame, position);
                if (onTagClickListener != null) onTagClickListener.onTagClick(frame, position, TagFlowLayout.this);
            });
        }
    }

    private void select(TagView frame, int position) {
        if (frame.isChecked()) {
            frame.setChecked(false);
            selected.remove(position);
            adapter.unSelected(position, frame.getTagView());
            return;
        }
        // With maxSelectCount above 1 and already reached, flowlayout-lib's TagFlowLayout ignores
        // the tap; this stub drops the oldest selection for any limit, which the library does only
        // for a limit of 1.
        if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            Integer oldest = selected.iterator().next();
            selected.remove(oldest);
            TagView old = (TagView) getChildAt(oldest);
            old.setChecked(false);
            adapter.unSelected(oldest, old.getTagView());
        }
        frame.setChecked(true);
        selected.add(position);
        adapter.onSelected(position, frame.getTagView());
    }
}
