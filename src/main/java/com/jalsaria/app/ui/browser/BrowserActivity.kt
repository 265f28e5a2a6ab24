/*
 * Hosts an in-app browser screen opened through the router path "/page/browser", usually by
 * Launcher.open with a "targetUrl" extra. The address bar and the WebViewFragment from the layout
 * work as a pair: the address bar calls loadUrl to load pages, and page callbacks (onString,
 * onBitmap) feed history and favicons back into it. A tag list of search engines lets the user
 * pick the engine stored in SearchSourceManager. Event bus delivery and cookie syncing on older
 * Android versions are limited to the span from onResume to onPause. The guide dialogs show only
 * when the "isShowYinDao" extra was set.
 */
package com.jalsaria.app.ui.browser

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieSyncManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jalsaria.app.R
import com.jalsaria.app.SnailApplication
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.bumptech.glide.Glide
import com.squareup.otto.Subscribe
import app.bus.EventBus
import app.webcast.ImageListener
import app.tv.core.feature.browser.engine.SearchEngine
import app.tv.core.feature.browser.engine.SearchSourceManager
import app.browser.addressbar.AddressBar
import app.browser.addressbar.AddressBarEventListener
import app.cast.DeviceListDialogFragment
import app.cast.base.ConnectListener
import app.cast.base.CastManager.DeviceConnectedEvent
import app.ui.dialog.YindaoTwoDialog as LeadPlayDialog
import app.ui.dialog.YindaoThreeDialog as PlaySuccessDialog
import app.util2.getBoolean
import app.util2.putBoolean

@Route(path = "/page/browser")
class BrowserActivity : AppCompatActivity(), AddressBarEventListener, ImageListener {
    /**
     * Filled from the "isShowYinDao" extra by ARouter injection in onCreate; it gates both guide
     * dialogs.
     */
    @Autowired(name = "isShowYinDao")
    @JvmField
    var showYinDao = false
    @Autowired(name = "targetUrl")
    @JvmField
    var targetUrl: String? = ""
    /**
     * Created on first use; the delayed clipboard load in onCreate and onNewIntent is posted
     * through it.
     */
    private val handlerHolder: Handler by lazy { Handler() }
    private lateinit var immersionBar: ImmersionBar
    private lateinit var addressBar: AddressBar
    private lateinit var webViewFragment: WebViewFragment
    private lateinit var leadPlayDialog: LeadPlayDialog
    private lateinit var playSuccessDialog: PlaySuccessDialog
    private lateinit var engineLayout: TagFlowLayout

    override fun onString(result: String?) {
        val webViewFragment = webViewFragment
        val host = webViewFragment.getWebViewUrl()
        if (result != null && host != null) {
            if (!result.startsWith("http://") && !result.startsWith("https://")) {
                addressBar.recordHistory(result, host)
            }
        }
    }

    override fun onBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            addressBar.setFavicon(bitmap)
        }
    }

    /**
     * With submit false, or an empty url, nothing loads and only focus moves to the web view.
     */
    override fun loadUrl(url: String, submit: Boolean) {
        // Debug commands typed into the address bar are handled instead of being loaded
        if (isDebugUrl(url)) {
            Toast.makeText(this, "debug on", Toast.LENGTH_LONG).show()
        } else {
            if (submit && !TextUtils.isEmpty(url)) {
                webViewFragment.loadPageUrl(url)
            }

            webViewFragment.requestWebViewFocus()
        }
    }

    override val activity: FragmentActivity
        get() = this

    override fun onSizeChanged(width: Int, height: Int) {
    }

    /**
     * Returns true when the application's proxy receiver takes the text as a debug command, in
     * which case loadUrl neither loads nor refocuses.
     */
    private fun isDebugUrl(url: String): Boolean {
        return SnailApplication.instance.proxyReceiver.handleDebugCommand(url)
    }

    fun getHandler(): Handler {
        return handlerHolder
    }

    /**
     * The nullable lookup makes this a no-op when the layout has no cast toolbar.
     */
    fun hideCastToolbar() {
        val toolbar = findViewById<Toolbar?>(R.id.cast_toolbar)
        if (toolbar != null) {
            toolbar.visibility = View.GONE
        }
    }

    /**
     * The click index refers to the same list handed to the adapter. A click stores the engine,
     * shows a toast, refreshes the label and hides the list; returning true marks the click as
     * handled.
     */
    private fun initEngineList() {
        val engines = SearchSourceManager.instance.getEngines()
        val adapter = EngineAdapter(this, engines)
        engineLayout.setOnTagClickListener { _, i, _ ->
            val selectedItem = engines[i]

            SearchSourceManager.instance.setSelected(this,selectedItem)

            Toast.makeText(this,getString(R.string.set_engine_success, selectedItem.name), Toast.LENGTH_LONG).show()

            updateEngineLabel()

            val layout = findViewById<LinearLayout>(R.id.llEngineList)
            layout.visibility = View.GONE
            true
        }
        engineLayout.adapter = adapter
    }

    /**
     * When no engine is selected, the label keeps its current text.
     */
    private fun updateEngineLabel(){
        val selected = SearchSourceManager.instance.getSelected(this)
        if (selected != null) {
            val tv = findViewById<TextView>(R.id.tvSelectEngine)
            tv.text = selected.name
        }
    }

    fun placeholder() {

    }

    fun showCastToolbar() {
        val toolbar = findViewById<Toolbar?>(R.id.cast_toolbar)
        if (toolbar != null) {
            toolbar.visibility = View.VISIBLE
        }
    }

    /**
     * Delivered only while registered on the event bus, which is between onResume and onPause.
     * Only a successful connection is reported to the user.
     */
    @Subscribe
    fun onAutoDiscoveredDeviceArrived(event: DeviceConnectedEvent) {
        val device = event.getDevice()
        device.connect(this, object : ConnectListener {
            override fun onConnected() {
                Toast.makeText(this@BrowserActivity, getString(R.string.connect_last_device_success),Toast.LENGTH_SHORT).show()
            }

            override fun onFailure() {

            }

            override fun onPairingRequired() {

            }
        })
    }

    /**
     * Order matters: an open cast dialog is cancelled first, then web history is walked back, and
     * only when neither applies does the default back action run.
     */
    override fun onBackPressed() {
        if (!webViewFragment.cancelCastDialog(false) && !webViewFragment.goBackIfPossible()) {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills showYinDao and targetUrl from the launching intent's extras before they are read
        // below.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)

        immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.white) //指定状态栏的颜色
        immersionBar.statusBarAlpha(0.0f)
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.init()

        engineLayout = findViewById(R.id.search_engine_layout)

        // The same toolbar serves as the action bar and hosts the address bar views.
        setSupportActionBar(findViewById(R.id.cast_toolbar))

        addressBar = AddressBar(findViewById(R.id.cast_toolbar), this,
                findViewById(R.id.tips_listview))
        addressBar.attach()
        webViewFragment = supportFragmentManager.findFragmentById(R.id.webview_fragment) as WebViewFragment

        // With a URL, the page loads straight away and the address bar is submitted without
        // suggestions. Otherwise the keyboard opens and the clipboard is offered to the address
        // bar 500 ms later through the handler.
        if (!TextUtils.isEmpty(targetUrl)) {
            webViewFragment.loadPageUrl(targetUrl!!)
            addressBar.submitWithoutSuggest()
            webViewFragment.requestWebViewFocus()
        } else {
            addressBar.showKeyboard(this)
            getHandler().postDelayed({ addressBar.loadClipboard(this) }, 500)
        }

        // Cookie syncing through CookieSyncManager applies only below API 21; onResume and onPause
        // start and stop it.
        if(Build.VERSION.SDK_INT < 21){
            //noinspection deprecation
            CookieSyncManager.createInstance(applicationContext)
        }

        // Both dialogs are created once here and shown later by showLeadPlayDialog and
        // showPlaySuccessDialog.
        leadPlayDialog = LeadPlayDialog.newInstance()
        playSuccessDialog = PlaySuccessDialog.newInstance()

        initEngineList()
        updateEngineLabel()

        val engineLabel = findViewById<LinearLayout>(R.id.llSelectEngine)
        // Tapping the label toggles the engine list between shown and gone.
        engineLabel.setOnClickListener {
            val layout = findViewById<LinearLayout>(R.id.llEngineList)
            layout.visibility = if (layout.visibility == View.GONE) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reads the "targetUrl" extra directly instead of through injection, mapping a missing extra
     * to an empty string, then takes the same two paths as onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent !== null) {
            targetUrl = intent.getStringExtra("targetUrl") ?: ""
            if (!TextUtils.isEmpty(targetUrl)) {
                webViewFragment.loadPageUrl(targetUrl!!)
                addressBar.submitWithoutSuggest()
                webViewFragment.requestWebViewFocus()
            } else {
                addressBar.showKeyboard(this)
                getHandler().postDelayed({ addressBar.loadClipboard(this) }, 500)
            }

        }
    }

    override fun onPause() {
        if(Build.VERSION.SDK_INT < 21){
//            noinspection deprecation
            CookieSyncManager.getInstance().stopSync();
        }

        super.onPause()
        // Unregistering here pairs with the register call in onResume, so device events stop
        // arriving while paused.
        EventBus.getInstance().unregister(this)
        addressBar.release()
    }

    override fun onResume() {
        if(Build.VERSION.SDK_INT < 21){
//            noinspection deprecation
            CookieSyncManager.getInstance().startSync();
        }

        super.onResume()
        EventBus.getInstance().register(this)

        // The "refresh_device" flag works once: the device list dialog is shown and the flag is
        // cleared so that later resumes skip it.
        val shouldRefreshDevice = getBoolean(this, "refresh_device", false)
        if (shouldRefreshDevice) {
            DeviceListDialogFragment().show(supportFragmentManager, "device_dialog")
            putBoolean(this, "refresh_device", false)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Returns false without showing anything when showYinDao is off; otherwise shows the dialog,
     * whose next action finishes this activity, and returns true.
     */
    fun showPlaySuccessDialog(): Boolean {
        if (!showYinDao) return false
        playSuccessDialog.showOnce(supportFragmentManager, "playSuccessDialog");
        playSuccessDialog.setListener(object : PlaySuccessDialog.Listener {
            override fun onNext() {
                finish()
            }
        })
        return true
    }

    /** A failed cast leaves the cast button showing no cast under way. */
    fun onCastFailed() {
        webViewFragment.updateCastIcon(false)
    }

    /**
     * The lead dialog's next action dismisses it and stops script execution in the web view
     * fragment.
     */
    fun showLeadPlayDialog() {
        if (showYinDao) {
            leadPlayDialog.showOnce(supportFragmentManager, "leadPlayDialog")
            leadPlayDialog.setListener(object : LeadPlayDialog.Listener {
                override fun onNext() {
                    leadPlayDialog.dismiss()
                    webViewFragment.stopJs()
                }
            })
        }
    }


    /**
     * Builds the route with a "targetUrl" extra, which injection in onCreate or onNewIntent then
     * reads.
     */
    companion object Launcher {
        fun open(context: Context, url: String) {
            val postcard = ARouter.getInstance().build("/page/browser")
            postcard.withString("targetUrl", url)
            postcard.navigation(context)
        }
    }

    /**
     * Each getView call inflates a new item view and loads the engine icon through Glide, with the
     * default engine drawable used both while loading and on error. The name text is marked
     * selected when its id matches the stored selection.
     */
    class EngineAdapter(private val context: Context, list: List<SearchEngine>) : TagAdapter<SearchEngine>(list) {
        private val inflater = LayoutInflater.from(context);
        override fun getView(parent: FlowLayout?, position: Int, t: SearchEngine?): View {
            val view = inflater.inflate(R.layout.layout_search_engine_item, parent, false)
            val tv = view.findViewById<TextView>(R.id.engine)
            val icon = view.findViewById<ImageView>(R.id.iv_engine)

            if (t != null) {
                val request = Glide.with(context).load(t.iconUrl)
                request.placeholder(R.drawable.ic_engine_default)
                    .error(R.drawable.ic_engine_default)
                    .into(icon)

                tv.text = t.name
            }

            // The stored selection is read again for every item, so a refreshed layout shows the
            // latest choice.
            val selectedEngine = SearchSourceManager.instance.getSelected(context);
            if(selectedEngine != null && t != null){
               if(selectedEngine.id == t.id) {
                   tv.isSelected = true
               }
            }else{
                tv.isSelected = false
            }

            return view
        }
    }
}
