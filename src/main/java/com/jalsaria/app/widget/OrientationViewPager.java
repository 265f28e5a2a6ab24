/*
 * Extends ViewPager to work out which way the user drags between pages and reports it once the
 * drag settles. A page change listener, registered at construction, tracks the drag state and
 * compares successive pixel offsets to set a direction. It passes that direction and each selected
 * page index to one optional callback. Touch interception also swallows argument exceptions thrown
 * by the superclass.
 */
package com.jalsaria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class OrientationViewPager extends ViewPager {

    public boolean dragging = false;
    public int scrollDirection = 0;
    /**
     * Starts at -1, so the first drag callback at an offset of zero or more reads as direction 2.
     */
    public int lastScrollOffset = -1;


    public OrientationViewPager(Context context) {
        this(context, null);
    }

    public OrientationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageChangeListener();
    }


    /**
     * 初始化changeListener
     */
    public final void initPageChangeListener() {
        // setOnPageChangeListener keeps a single listener, so a later call to it would stop
        // direction tracking.
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = state == 1;
                // State 2 is settling, so the direction gathered during the drag is reported once
                // and then reset to 0 for the next gesture.
                if (state == 2) {
                    if (changeViewCallback != null) {
                        changeViewCallback.onDirectionChanged(scrollDirection);
                    }
                    scrollDirection = 0;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (dragging) {
                    // A falling offset gives 1 and a rising one gives 2: offsets of 120 then 80
                    // pixels give 1. Only a drag changes the direction, but the offset is recorded
                    // on every call.
                    if (lastScrollOffset > positionOffsetPixels) {
                        scrollDirection = 1;
                    } else if (lastScrollOffset < positionOffsetPixels) {
                        scrollDirection = 2;
                    } else if (lastScrollOffset == positionOffsetPixels) {
                        scrollDirection = 0;
                    }
                }
                lastScrollOffset = positionOffsetPixels;

            }

            @Override
            public void onPageSelected(int current) {
                if (changeViewCallback != null) {
                    changeViewCallback.onPageSelected2(current);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e("gemini", "IllegalArgumentException");
            e.printStackTrace();
            // Returning false leaves the event with the children instead of starting a page drag.
            return false;
        }
    }

    public ChangeViewCallback changeViewCallback = null;

    public void setChangeViewCallback(ChangeViewCallback changeViewCallback) {
        this.changeViewCallback = changeViewCallback;
    }

    /**
     * 滑动时的回调
     */
    public interface ChangeViewCallback {
        /**
         * 左右滑动
         *
         * @param direction 滑动方向,0为未移动
         */
        void onDirectionChanged(int direction);

        /**
         * 页面被选中
         *
         * @param indexView 选中页面的位置
         */
        void onPageSelected2(int indexView);
    }
}
