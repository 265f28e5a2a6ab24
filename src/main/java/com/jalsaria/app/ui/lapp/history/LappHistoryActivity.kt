/*
 * Shows a history screen with two tabs, a ViewPager under a tab strip, where tabList supplies the
 * page count and titles and tabFactory builds each page's fragment from the TabInfo view key.
 * onCreate sets the title, styles the status bar, adds a clean icon on the right, then attaches
 * the adapter and page listener before binding the tab strip. Tapping the clean icon reads the
 * current tab's key and gets that page's fragment from the adapter to call confirmDelete. finish
 * resets the LappSiteManager singleton once the base finish has run.
 */
package com.jalsaria.app.ui.lapp.history

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.jalsaria.app.R
import com.jalsaria.app.base.BaseActionBarActivity
import app.dialog.util.LappSiteManager
import com.jalsaria.app.widget.tabstrip.PagerSlidingTabStrip
import androidx.fragment.app.FragmentPagerAdapter
import app.history.ui.HistoryAppFragment
import app.history.ui.HistoryFragment
import com.gyf.immersionbar.ImmersionBar

class LappHistoryActivity : BaseActionBarActivity() {

    private lateinit var immersionBar: ImmersionBar
    private lateinit var tabAdapter: TabPagerAdapter
    private lateinit var viewPager: ViewPager
    private lateinit var tabStrip: PagerSlidingTabStrip

    /**
     * The order here is fixed: "media" must be at index 0 and "app" at index 1, because the
     * clean-icon handler passes those indexes to instantiateItem.
     */
    private val tabList = arrayListOf<TabInfo>().apply {
        add(TabInfo("媒体", "media"))
        add(TabInfo("应用", "app"))
    }

    /**
     * TabPagerAdapter.getItem forwards here, and FragmentPagerAdapter calls it only when no
     * fragment exists yet for a position; a view key with no matching branch throws.
     */
    private val tabFactory = object : TabPagerAdapter.TabFragmentFactory {
        override fun getItem(position: Int): Fragment {
            val info = tabList[position]
            return when (info.view) {
                "media" -> HistoryFragment.companion.newInstance()
                "app" -> HistoryAppFragment.newInstance()
		else -> throw IllegalArgumentException("lapp fragment obj error.")	
            }
        }
    }
    private val pageListener = PageChangeListener()

    override fun finish() {
        super.finish()
        // Runs on every finish call, after the base class has finished.
        LappSiteManager.getInstance().reset()
    }

    public fun getHistoryTitle(): String {
      return getString(R.string.lapp_history);	
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
	title = getHistoryTitle()
        setContentView(R.layout.activity_lapp_history)
        immersionBar = ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            statusBarAlpha(0.0f)
            statusBarDarkFont(true, 0.2f)
            init()
        }
        setRightIcon(R.drawable.icn_clean_history, View.OnClickListener {
            val tabInfo = tabList[viewPager.currentItem]
            when (tabInfo.view) {
                "media" -> {
                    // instantiateItem returns the fragment the FragmentManager already holds for
                    // page 0, or builds one through tabFactory; the cast expects a HistoryFragment
                    // at that page.
                    viewPager.adapter?.instantiateItem(viewPager, 0)?.let { item ->
                        (item as HistoryFragment).confirmDelete()
                    }
                }
                "app" -> {
                    // Same lookup for page 1; the cast expects a HistoryAppFragment.
                    viewPager.adapter?.instantiateItem(viewPager, 1)?.let { item ->
                        (item as HistoryAppFragment).confirmDelete()
                    }
                }
            }
        })
        val lineView: View = findViewById(R.id.line)
        lineView.visibility = View.GONE
        tabStrip = findViewById(R.id.tabs)
        viewPager = findViewById(R.id.viewPager)
        tabAdapter = TabPagerAdapter(
            supportFragmentManager, mListener = tabFactory, mFragmentList = tabList
        )
        // The listener is added before the adapter is set, and PageChangeListener has empty
        // callbacks.
        viewPager.addOnPageChangeListener(pageListener)
        viewPager.adapter = tabAdapter

        tabStrip.setBackgroundResource(R.color.white)
        // Binding the strip to the pager lets it read the tab titles from getPageTitle.
        tabStrip.setViewPager(viewPager)
        tabStrip.visibility = View.VISIBLE
        tabStrip.refreshTabs()
        tabAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // ImmersionBar 3 releases itself with the activity's lifecycle (it has no destroy() call).
    }

    /**
     * The count and titles come from mFragmentList and the fragments come from mListener, so both
     * must use the same positions.
     */
    @SuppressLint("WrongConstant")
    class TabPagerAdapter(
        // behavior 1: only the current fragment is resumed
        fragmentManager: FragmentManager, behavior: Int = 1,
        val mFragmentList: ArrayList<TabInfo>, val mListener: TabFragmentFactory
    ) : FragmentPagerAdapter(fragmentManager, behavior) {
        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getItem(i: Int): Fragment {
            return mListener.getItem(i)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentList[position].title
        }

        interface TabFragmentFactory {
            fun getItem(position: Int): Fragment
        }
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, LappHistoryActivity::class.java))
        }
    }

    /**
     * title is the text shown in the strip; view is the key that the factory and the clean handler
     * match on.
     */
    class TabInfo(val title: String, val view: String)
}
