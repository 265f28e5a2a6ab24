/*
 * Hosts the app's main tabbed screen, where a TabBallGroup radio group drives a ViewPager whose
 * pages TabPagerAdapter builds from the tab items supplied by IndexMapper. When launched with an
 * http URL, onCreate hands that URL to BrowserActivity and finishes. Otherwise it offers to reopen
 * the last visited page and starts cast reconnection. The activity is registered on the event bus
 * only between onResume and onPause, so auto-discovered cast devices are connected only while this
 * screen is in the foreground.
 */
package com.jalsaria.app.ui.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.jalsaria.app.R
import com.jalsaria.app.ui.browser.BrowserActivity
import com.jalsaria.app.widget.maintab.TabBallGroup
import androidx.fragment.app.FragmentPagerAdapter
import com.gyf.immersionbar.ImmersionBar
import com.squareup.otto.Subscribe
import e.media.app.analytics.tracker.Analytics
import app.bus.EventBus
import app.cast.base.CastManager
import app.cast.base.ConnectListener
import ui.home.HomeFragment
import com.jalsaria.app.live.LiveFragment
import app.ui.mine.MineFragment
import app.webcast.JsScriptManager
import app.tv.core.feature.browser.engine.SearchSourceManager
import app.util2.PermissionUtils
import app.util2.UrlUtils
import app.util2.getString
import app.util2.putString
import app.ui.dialog.ConfirmDialog
import ext.core.app.widget.tab.IndexMapper
import ext.core.app.widget.tab.TabItem

class MainActivity : AppCompatActivity(), RadioGroup.OnCheckedChangeListener {
    private lateinit var tabs: TabBallGroup
    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: TabPagerAdapter

    init {
        val emptyRunnable = Runnable { }
    }

    /**
     * Returns true only when the intent carries a data URI whose string passes
     * UrlUtils.hasHttpPrefix. In that case the activity has already opened BrowserActivity and
     * finished itself, so onCreate skips the dialog and the reconnect. A null intent or one
     * without data returns false.
     */
    private fun handleViewIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        val uri = intent.data
        if (uri != null) {
            val url = uri.toString()
            if (UrlUtils.hasHttpPrefix(url)) {
                BrowserActivity.open(this, url)
                finish()
                return true
            }
        }
        return false
    }

    /**
     * Both preference reads default to an empty string, so nothing is shown unless a URL was saved
     * earlier.
     */
    private fun showLastVisitDialog() {
        val title = getString("lastvisitvideopagetitle", "")
        val url = getString("lastvisitvidoepage", "")
        var displayUrl = url
        // Only the displayed text is shortened. For example, a 100-character URL shows as its
        // first 64 characters plus "..." (67 characters), while confirming still opens the full
        // url.
        if(url.length > 64){
            displayUrl = url.substring(0, 64) + "..."
        }
        if (!TextUtils.isEmpty(url)) {
            val dialog = ConfirmDialog.newInstance(getString(R.string.dialog_last_visit_title),
                    title + "\n" + displayUrl, getString(R.string.dialog_xiaomi_check_ok), getString(R.string.dialog_xiaomi_check_cancel))
            dialog.setListener(object : ConfirmDialog.ConfirmListener {
                override fun onConfirm() {
                    BrowserActivity.open(this@MainActivity, url)
                }

                override fun onCancel() {

                }

            })
            dialog.show(supportFragmentManager, "last_visit_dialog")
            //仅提示一次
            putString("lastvisitvidoepage", "")
            putString("lastvisitvideopagetitle", "")
        }
    }

    /**
     * Otto delivers this only while the activity is registered (onResume to onPause). Only a
     * successful connection gives feedback, a toast; the pairing and failure callbacks do nothing.
     */
    @Subscribe
    fun onAutoDiscoveredDeviceArrived(event: CastManager.DeviceConnectedEvent) {
        event.device.connect(this@MainActivity, object : ConnectListener {
            override fun onConnected() {
                Toast.makeText(this@MainActivity, getString(R.string.connect_last_device_success), Toast.LENGTH_SHORT).show()
            }

            override fun onPairingRequired() {
            }

            override fun onFailure() {
            }

        })
    }

    /**
     * moveTaskToBack(false) succeeds only when this activity is the root of its task, sending the
     * whole task to the background instead of destroying it. If it returns false, normal back
     * handling runs.
     */
    override fun onBackPressed() {
        if (!moveTaskToBack(false)) {
            super.onBackPressed()
        }
    }

    /**
     * checkedId is used directly as the page index, so the tab ids must equal positions
     * 0..count-1. Selecting position 0 resets ImmersionBar to its defaults and re-applies it.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // switch tab
        // control viewPager
        viewPager.setCurrentItem(checkedId, false)
        if(checkedId == 0) {//主页
            val bar = ImmersionBar.with(this)
            bar.reset()
            bar.init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // tab 相关
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.init()
        viewPager = findViewById(R.id.view_pager)
        tabs = findViewById(R.id.tabs)
        tabs.setOnCheckedChangeListener(this)
        val provider = IndexMapper(this)
        tabs.setFactory(provider)
        tabs.setTabItems(provider.tabItems)
        pagerAdapter = TabPagerAdapter(supportFragmentManager, provider)
        viewPager.setAdapter(pagerAdapter)
        viewPager.setOffscreenPageLimit(2)
        // This must come after the listener, adapter and viewPager are set up, because checking
        // the item fires onCheckedChanged, which moves the pager.
        tabs.checkItem(0)
        if (!handleViewIntent(intent)) {
            showLastVisitDialog()
            CastManager.INSTANCE.startReconnect(this@MainActivity)
        }
        Analytics.getInstance().init(this)
        SearchSourceManager.getInstance().bind(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.actionbar, menu)
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only request code 772 is handled. An empty grantResults array, as when the request is
     * interrupted, shows nothing; otherwise the first result decides the storage-permission
     * dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 772) {
            if (grantResults.size > 0) {
                PermissionUtils.showPermissionDialog(getString(R.string.permission_name_storage), grantResults[0], this@MainActivity, supportFragmentManager)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Paired with unregister in onPause so the bus never holds a paused activity.
        EventBus.getInstance().register(this)
        JsScriptManager.INSTANCE.initialize(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getInstance().unregister(this)
    }

    /**
     * Maps pager positions to fragments by the type of each tab item; FragmentPagerAdapter calls
     * getItem only when no fragment exists yet for that position.
     */
    private class TabPagerAdapter : FragmentPagerAdapter {
        private lateinit var tabList: ArrayList<TabItem>
        private lateinit var tabBallDataProvider: IndexMapper

        /**
         * This constructor alone leaves both lateinit fields unset, so any later call to getItem or
         * getCount throws.
         */
        constructor(fm: FragmentManager) : super(fm)
        constructor(fm: FragmentManager, tabBallDataProvider: IndexMapper) : this(fm) {
            this.tabBallDataProvider = tabBallDataProvider
            // The provider's list must actually be an ArrayList, or this cast throws.
            tabList = tabBallDataProvider.tabItems as ArrayList<TabItem>
        }

        /**
         * Type 0 yields HomeFragment, 1 LiveFragment and 2 MineFragment; any other type throws
         * IllegalArgumentException.
         */
        override fun getItem(position: Int): Fragment {
            return when (tabList[position].type) {
                0 -> {
                    HomeFragment.newInstance()
                }
                1 -> {
                    LiveFragment.newInstance()
                }
                2 -> {
                    MineFragment.newInstance()
                }
                else -> throw IllegalArgumentException("when fm object error")
            }
        }

        /**
         * The count comes from the provider rather than tabList.size, so the two must agree, or
         * getItem indexes past the list.
         */
        override fun getCount(): Int {
            return tabBallDataProvider.count
        }
    }
}
