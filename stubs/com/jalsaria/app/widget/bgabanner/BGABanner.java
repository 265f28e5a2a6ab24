package com.jalsaria.app.widget.bgabanner;

// Stand-in for BGABanner (cn.bingoogolapple:bga-banner), not served here: a ViewPager whose pages
// are inflated from one item layout, filled by the Adapter, clicks reported to the Delegate, and
// turned every few seconds while attached.

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager pager;
    private final List<View> views = new ArrayList<>();
    private List<?> models = new ArrayList<>();
    private Adapter adapter;
    private Delegate delegate;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (views.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % views.size());
            postDelayed(this, 3000);
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * tips is ignored, so no tip text shows, unlike BGABanner, which shows the tip of the current
     * page.
     */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        views.clear();
        this.models = models == null ? new ArrayList<>() : models;
        for (int i = 0; i < this.models.size(); i++) {
            views.add(LayoutInflater.from(getContext()).inflate(layoutResId, pager, false));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final View view = views.get(position);
                if (adapter != null) adapter.fillBannerItem(BGABanner.this, view, BGABanner.this.models.get(position), position);
                view.setOnClickListener(v -> {
                    if (delegate != null) delegate.onBannerItemClick(BGABanner.this, v, BGABanner.this.models.get(position), position);
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(turn, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
