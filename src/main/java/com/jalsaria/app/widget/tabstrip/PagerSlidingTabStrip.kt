/*
 * Tabs are rebuilt from the pager's adapter whenever notifyDataSetChanged or refreshTabs runs, so
 * a pager whose adapter is set or changed after setViewPager needs one of those calls. Tapping a
 * tab sets currentItem; the page listener added in setViewPager then recolours every tab against
 * currentItem.
 */
package com.jalsaria.app.widget.tabstrip

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * A row of tabs, one per page title of the bound ViewPager: a tap shows that page, and the tab of
 * the current page is highlighted.
 */
class PagerSlidingTabStrip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    private val tabsContainer = LinearLayout(context)
    private var pager: ViewPager? = null

    init {
        isFillViewport = true
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(pager: ViewPager) {
        this.pager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateTabStyles()
        })
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        val adapter = pager?.adapter
        tabsContainer.removeAllViews()
        // With no pager or no adapter there are no tabs; inside the loop the adapter is known to
        // be non-null, which the !! relies on.
        for (i in 0 until (adapter?.count ?: 0)) {
            val tab = TextView(context)
            tab.text = adapter!!.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setPadding(24, 0, 24, 0)
            tab.setOnClickListener { pager?.currentItem = i }
            // Zero width with weight 1 splits the row equally, and isFillViewport stretches the
            // row to the strip's full width.
            tabsContainer.addView(tab, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        updateTabStyles()
    }

    fun refreshTabs() = notifyDataSetChanged()

    private fun updateTabStyles() {
        for (i in 0 until tabsContainer.childCount) {
            (tabsContainer.getChildAt(i) as TextView).setTextColor(
                if (i == pager?.currentItem) Color.BLACK else Color.GRAY
            )
        }
    }
}
