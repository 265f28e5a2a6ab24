/*
 * Hosts a light-app viewer: after the lappId is injected and views are wired, it shows a one-time
 * usage declaration, then fetches the app's JSON through ApiClient and hands it to the
 * LappSiteManager singleton for parsing. On success it fills a ViewPager with one fragment per
 * SmallProgramFmModel. The models list is shared by the pager adapter, the fragment factory, the
 * page listener and the search button, so it must be filled before the adapter is notified.
 * viewState tracks loading (0), error (1) and ready (2), and onResume uses it to decide whether to
 * close the screen. A popup menu offers about, share, copy, debug and bookmark actions, and each
 * launch is written to history on a background thread.
 */
package com.jalsaria.app.ui.lapp.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.jalsaria.app.R
import com.jalsaria.app.SnailApplication
import com.jalsaria.app.ui.lapp.view.base.BaseLappDebugActivity
import com.jalsaria.app.ui.lapp.view.model.SmallProgramFmModel
import com.jalsaria.app.widget.tabstrip.PagerSlidingTabStrip

import androidx.fragment.app.FragmentPagerAdapter

import app.lapp.model.LappEntry
import app.util2.getBoolean
import app.util2.putBoolean
import app.util2.ShareUtils
import app.util2.AndroidUtils

import app.database.DatabaseProvider
import app.lapp.model.LappRecord
import app.api.ApiClient
import app.http.handler.HttpHeader
import app.http.handler.JsonHttpHandler
import app.dialog.util.LappSiteManager
import app.dialog.util.LappPageHelper
import app.dialog.about.AboutDialog
import app.dialog.error.ApiException
import app.data.model.BannerItem
import com.tvcore.app.ui.lapp.site.page.category.CategoryFragmentFactory
import com.tvcore.app.ui.lapp.site.page.group.GroupFragmentFactory
import com.tvcore.app.ui.lapp.site.page.single.SingleFragmentFactory
import app.ui.dialog.ConfirmDialog

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LappViewActivity : BaseLappDebugActivity(), View.OnClickListener {

    /**
     * Holds 0 while loading, 1 after an error and 2 once tabs are built; onResume only finishes
     * the screen when this is 2.
     */
    private var viewState: Int = 0
    private lateinit var tabStrip: PagerSlidingTabStrip
    /**
     * Filled by ARouter.inject in onCreate from the "lappId" extra that start() puts in; when it
     * stays empty, onCreate shows an error and stops setup.
     */
    @JvmField
    @Autowired
    var lappId: String = ""
    private lateinit var pagerAdapter: FragmentPagerAdapter
    /**
     * The same list instance is given to SmallProgramPagerAdapter, so items added in populateTabs
     * appear once the adapter is notified.
     */
    private val models = arrayListOf<SmallProgramFmModel>()
    private lateinit var viewPager: ViewPager
    private lateinit var actionBarSearch: ImageView
    private lateinit var actionBarPopup: ImageView
    private var popupWindow: PopupWindow? = null
    private var currentPage: Int = 0
    /**
     * Set to the first model when tabs load and then to the selected page's model; it stays null
     * if loading fails or yields no models.
     */
    private var currentModel: SmallProgramFmModel? = null
    private lateinit var popupAnchor: View
    private lateinit var emptyView:View
    private lateinit var emptyBar:ProgressBar
    private lateinit var emptyText:TextView

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actionbar_back -> finish()
            R.id.actionbar_popup -> {
                showPopupMenu()
                // A new PopupWindow is built on every click, replacing the previous reference, and
                // only then shown under the anchor.
                popupWindow?.showAsDropDown(popupAnchor, 0, 0)
            }
            R.id.actionbar_search -> {
                // orEmpty turns a missing model or a null search value into an empty string, so
                // the search page only opens after load and when the current page defines a search
                // target.
                if (!currentModel?.search.orEmpty().isEmpty()) {
                    LappPageHelper.instance.openSearchPage(
                        this,
                        lappId,
                        currentModel!!.search
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The injection runs first so lappId is set before any code below reads it.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lapp_view)
        LappSiteManager.getInstance().initialize(this)
        initViews()
        findViewById<ImageView>(R.id.actionbar_back).setOnClickListener(this)
        actionBarSearch = findViewById(R.id.actionbar_search)
        actionBarSearch.setOnClickListener(this)
        actionBarPopup = findViewById(R.id.actionbar_popup)
        actionBarPopup.setOnClickListener(this)
        tabStrip = findViewById(R.id.small_program_tab)
        viewPager = findViewById(R.id.small_program_page)
        popupAnchor = findViewById(R.id.popup_menu_anchor)
        emptyView = findViewById(R.id.layout_empty)
        emptyBar = findViewById(R.id.loading_view)
        emptyText = findViewById(R.id.loading_tv)
        val fm = supportFragmentManager
        // The adapter starts with an empty models list, so the pager shows nothing until
        // populateTabs adds entries and notifies it.
        pagerAdapter = SmallProgramPagerAdapter(fm, 1, models, fragmentFactory)
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.adapter = pagerAdapter
        tabStrip.setBackgroundResource(R.color.white)
        tabStrip.setViewPager(viewPager)
        tabStrip.visibility = View.INVISIBLE
        // With no lappId, the screen stays in the error state and neither the declaration dialog
        // nor the network request runs.
        if(TextUtils.isEmpty(lappId)){
            showErrorMessage("请求参数异常: lappId empty")
            return
        }
        setViewState(0)
        showUseWarning()
    }

    override fun finish() {
        super.finish()
        // Resetting the shared manager here also covers the finish calls made from onResume and
        // from the declaration dialog's cancel.
        LappSiteManager.getInstance().reset()
    }

    @SuppressLint("InflateParams")
    private fun showPopupMenu() {
        val layout =
            layoutInflater.inflate(R.layout.layout_lapp_popup_main, null)
        layout.findViewById<TextView>(R.id.popup_menu_about)
            .setOnClickListener(popupMenuListener)
        layout.findViewById<TextView>(R.id.popup_menu_share).setOnClickListener(popupMenuListener)
        layout.findViewById<TextView>(R.id.popup_menu_copy).setOnClickListener(popupMenuListener)
        val debugMode = layout.findViewById<TextView>(R.id.popup_menu_debug)
        // The debug entry is only shown when the application's website debug flag is on.
        debugMode.visibility = if (SnailApplication.instance.isWebsiteDebugOn()) View.VISIBLE else View.GONE
        debugMode.setOnClickListener(popupMenuListener)
        layout.findViewById<TextView>(R.id.popup_menu_bookmark).setOnClickListener(popupMenuListener)

        popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow!!.isTouchable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = true
        // 设置弹出窗体的背景
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    /**
     * States 0 and 1 both show the empty layout with the spinner hidden; state 1 leaves the text
     * for the caller to set. State 2 hides the empty layout and the divider line. Any other value
     * is stored without changing views.
     */
    private fun setViewState(state:Int) {
        when (state) {
            0 -> {
                emptyView.visibility = View.VISIBLE
                emptyBar.visibility = View.GONE
                emptyText.text = "轻应用配置中.."
                plusConsole("准备获取轻应用信息", false, 2)
            }
            1 -> {
                emptyView.visibility = View.VISIBLE
                emptyBar.visibility = View.GONE
            }
            2 -> {
                findViewById<View>(R.id.line).visibility = View.GONE
                emptyView.visibility = View.GONE
                plusConsole("获取轻应用成功, 准备配置数据")
            }
        }
        viewState = state
    }
    private fun showErrorMessage( message:String){
        // The error state is set before the text, so the message replaces the text left by state
        // 0.
        setViewState(1)
        emptyText.text = message
        plusConsole(message, false, 5)
    }

    private fun loadLappInfo() {
        // Only a JSON object response reaches parseAppData; a failure or an array response both
        // end in showLoadError.
        ApiClient.getLapp(lappId, object : JsonHttpHandler() {
            override fun onFailureText(
                statusCode: Int,
                headers: Array<HttpHeader>?,
                jsonData: String?,
                error: Throwable?
            ) {
                // A null error is replaced by a JSONException, so ApiException.describe always
                // receives a throwable.
                showLoadError(error ?: JSONException("JSON DATA ERROR to onFailure"))
            }

            override fun onSuccessJsonArray(statusCode: Int, headers: Array<HttpHeader>?, jsonArray: JSONArray?) {
                showLoadError(JSONException("JSON DATA ERROR to JSONArray"))
            }

            override fun onSuccessJsonObject(
                statusCode: Int,
                headers: Array<HttpHeader>?,
                jsonObject: JSONObject
            ) {
                parseAppData(jsonObject)
            }
        })
    }

    private fun showLoadError(e: Throwable) {
        showErrorMessage("获取轻应用信息错误: ${ApiException.factory.describe(this, e)}")
    }

    private fun parseAppData(jsonObject: JSONObject) {
        // The infix `and` on Boolean does not short-circuit, so activateLapp runs even when
        // loadSiteConfig returns false. Both results must be true to build the tabs.
        if (LappSiteManager.getInstance()
                .loadSiteConfig(lappId, jsonObject, object : LappSiteManager.LogCallback {
                    override fun log(content: String, level: Int) {
                        plusConsole(content, false, level)
                    }
                }) and LappSiteManager.getInstance().activateLapp(lappId)
        ) {
            setViewState(2)
            populateTabs()
        } else {
            showErrorMessage("解析轻应用数据失败")
        }
    }

    /**
     * The models are added before the tab strip and adapter are notified, so getCount sees the new
     * size. If no models come back, search stays hidden, currentModel stays null and no history
     * entry is written.
     */
    private fun populateTabs() {
        val actionBarTitle: TextView = findViewById(R.id.actionbar_title)
        actionBarTitle.text = LappSiteManager.getInstance().siteName
        //填充数据到ViewPage中
        models.addAll(LappSiteManager.getInstance().buildFmModels(this))
        tabStrip.visibility = View.VISIBLE
        //更新指示条状态
        tabStrip.notifyDataSetChanged()
        pagerAdapter.notifyDataSetChanged()
        if (models.isNotEmpty()) {
            actionBarSearch.visibility = View.VISIBLE
            currentModel = models.first()
            reportLaunch()
        }
    }

    private fun showAboutDialog() {
        // When the site config has no "about" menu, the menu item does nothing.
        val data = LappSiteManager.getInstance().getMenu("about")
        if (data != null) {
            val dialog = AboutDialog().parseModel(data)
            dialog.show(supportFragmentManager, "about")
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissing here keeps the popup from staying attached while the activity is in the
        // background.
        popupWindow?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // During loading or after an error (viewState 0 or 1), a false result is ignored. After a
        // successful load (state 2), it closes the screen when the manager no longer reports this
        // app as active.
        val exists = LappSiteManager.getInstance().activateLapp(lappId)
        if (!exists && viewState == 2) {
            finish()
        }
    }

    /**
     * currentModel must be non-null, which only holds once populateTabs has found at least one
     * model; the detail value comes from the page that is currently selected.
     */
    fun openItem(itemModel: BannerItem) {
        LappPageHelper.instance.openMediaPage(
            this,
            lappId,
            itemModel.url,
            currentModel!!.detail,
            itemModel.title,
            itemModel.imageUrl, isDebugEnabled()
        )
    }

    /**
     * Every menu action is followed by dismissing the popup, including clicks on ids not listed
     * here.
     */
    private val popupMenuListener = View.OnClickListener {
        when (it?.id) {
            R.id.popup_menu_about -> showAboutDialog()
            R.id.popup_menu_share -> ShareUtils.showShareDialog(this@LappViewActivity, true)
            R.id.popup_menu_copy -> AndroidUtils.copyToClipboard(this@LappViewActivity, "示例影视轻应用: $lappId", true)
            R.id.popup_menu_debug -> toggleDebugMode()
            R.id.popup_menu_bookmark -> addBookmark()
        }
        popupWindow?.dismiss()
    }

    private fun reportLaunch() {
        // The history insert runs on AsyncTask's shared executor, off the main thread, and
        // rechecks that the app is still active before reading the site fields.
        AsyncTask.execute {
            if (LappSiteManager.getInstance().activateLapp(lappId) == false) {
                return@execute
            }
            val name = LappSiteManager.getInstance().siteName
            val description = LappSiteManager.getInstance().siteDesc
            val cover = LappSiteManager.getInstance().siteIcon
            DatabaseProvider.getHistoryDao().insert(LappEntry(lappId, name, description, cover))
        }
    }

    /**
     * Unlike reportLaunch, this insert runs on the calling (UI) thread. A negative row id from the
     * DAO counts as failure and shows no toast.
     */
    private fun addBookmark() {
        if (LappSiteManager.getInstance().activateLapp(lappId) != true) {
            return
        }
        val name = LappSiteManager.getInstance().siteName
        val description = LappSiteManager.getInstance().siteDesc
        val cover = LappSiteManager.getInstance().siteIcon
        val aLong = DatabaseProvider.getLappCollectDao()
            .insert(LappRecord(lappId, name, description, cover))
        if (aLong >= 0) {
            Toast.makeText(this, "添加收藏成功", Toast.LENGTH_SHORT).show()
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageSelected(position: Int) {
            currentPage = position
            // The position indexes the shared models list directly, so the adapter and this list
            // must stay the same size.
            currentModel = models[position]
            plusConsole("页面: ${currentModel!!.title}", false, 1)
        }
    }

    /**
     * The model's type string chooses the fragment factory. An unknown type throws, which fails
     * when the pager builds that page.
     */
    private val fragmentFactory = object : SmallProgramPagerAdapter.FragmentFactory {
        override fun getItem(p: Int): Fragment {
            val model = models[p]
            return when (model.type) {
                "single" -> SingleFragmentFactory.create(model)
                "group" -> GroupFragmentFactory.create(model)
                "category" -> CategoryFragmentFactory.create(model)
                else -> throw RuntimeException("fragment type error")
            }
        }
    }


    /**
     * The page count and the titles read the shared model list, while fragment creation is handed
     * to the factory passed in.
     */
    @SuppressLint("WrongConstant")
    class SmallProgramPagerAdapter(
        fm: FragmentManager, behavior: Int,
        private val fragmentList: ArrayList<SmallProgramFmModel>,
        private val listener: FragmentFactory
    ) : FragmentPagerAdapter(fm, behavior) {
        override fun getItem(position: Int): Fragment = listener.getItem(position)

        override fun getCount(): Int = fragmentList.size

        override fun getPageTitle(position: Int): CharSequence = fragmentList[position].title

        interface FragmentFactory {
            fun getItem(p: Int): Fragment
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Activity, lappId: String) {
            val intent = Intent(context, LappViewActivity::class.java)
            intent.putExtra("lappId", lappId)
            context.startActivity(intent)
        }
    }

    private fun showUseWarning(){
        // The flag is stored only after the user agrees. Until then the dialog shows on every
        // launch, and declining closes the screen without loading anything.
        if (getBoolean(this, "LAPP_TIP_DIALOG_WARNING", false) != true) {
            val confirmDialog =ConfirmDialog.newInstance("声明",getString(R.string.lapp_use_warning),"我同意","不同意")
            confirmDialog.setListener(object : ConfirmDialog.ConfirmListener {
                override fun onCancel() {
                    finish()
                }
                override fun onConfirm() {
                    loadLappInfo()
                    putBoolean(this@LappViewActivity, "LAPP_TIP_DIALOG_WARNING",true)
                }
            })
            confirmDialog.show(supportFragmentManager, "small_confirm")
        }else{
            loadLappInfo()
        }
    }
}
