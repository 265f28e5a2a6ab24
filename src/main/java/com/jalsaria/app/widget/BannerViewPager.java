/*
 * Builds both children in code: a full-size ViewPager and, over it, a row of dots pinned to the
 * bottom edge. setImagesUrl copies the URLs into the widget's own list, gives the pager a new
 * ImageAdapter that reads that list, and rebuilds a NetPageIndicator on the dot row. After that,
 * the page listener moves the dark dot, and a tap on an image reports its position to the current
 * listener.
 */
package com.jalsaria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's banner: a pager of images loaded from URLs with a row of page dots; a tap reports the
 * page's position.
 */
public class BannerViewPager extends FrameLayout {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager pager;
    private final LinearLayout points;
    private final List<String> urls = new ArrayList<>();
    /**
     * Null until the first setImagesUrl call, which is why the page listener checks it.
     */
    private NetPageIndicator indicator;
    private OnItemClickListener listener;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // A view without an id does not save or restore its state, so the pager gets a new unique
        // id.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        points = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 8 dp in pixels: at density 2.0 that is 16 px, and at 1.5 it is 12 px.
        params.bottomMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        addView(points, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.selectPage(position);
            }
        });
    }

    public void setImagesUrl(List<String> imageUrls) {
        urls.clear();
        urls.addAll(imageUrls);
        indicator = new NetPageIndicator(getContext(), points, urls.size());
        pager.setAdapter(new ImageAdapter());
        // New dots have no background until selectPage colours them, so this call makes them
        // visible and marks the current page; with an empty list there are no dots and the call
        // does nothing.
        indicator.selectPage(pager.getCurrentItem());
    }

    /** Where the dots sit along the bottom: 0 centre, 1 left, 2 right. */
    public void setPoinstPosition(int position) {
        LayoutParams params = (LayoutParams) points.getLayoutParams();
        // Any value other than 1 or 2 centres the dots; LEFT and RIGHT are absolute, so a
        // right-to-left layout does not swap them.
        int horizontal = position == 1 ? Gravity.LEFT : position == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.BOTTOM | horizontal;
        points.setLayoutParams(params);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The lambda keeps the position this page was built for and reads listener only when
            // tapped, so a listener set later still hears taps.
            image.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(position);
            });
            Glide.with(container.getContext()).load(urls.get(position)).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
