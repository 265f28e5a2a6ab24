/*
 * Implements the ViewPager page-change callbacks with empty bodies, so registering it does not
 * change paging.
 */
package com.jalsaria.app.ui.lapp.history

import androidx.viewpager.widget.ViewPager

class PageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }
}
