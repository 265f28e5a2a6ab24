/*
 * Shows the detail page of one media item from a lightweight-app site. It validates the routed
 * parameters and activates the site config, fetching it from the API when activation fails. It
 * then follows an optional chain of redirect pages before fetching the detail page. The fetched
 * document is parsed in three passes (basic info, common text fields and grouped episode links),
 * and their results fill the header, the source tabs and the tag flow. Tabs and the flow adapter
 * share the items list, so switching a tab rewrites that list in place and refreshes the adapter.
 * Picking an episode hands its URL to the inherited sniffer, and a found media URL is passed on as
 * a VideoItem and logged to history.
 */
package com.jalsaria.app.ui.lapp.view.media

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.jalsaria.app.R
import app.database.DatabaseProvider
import app.lapp.model.MediaEntry
import app.lapp.model.MediaRecord
import app.util.getResourceId
import app.util.loadUrl
import app.api.ApiClient
import app.http.handler.HttpHeader
import app.http.handler.JsonHttpHandler
import app.html.transform.NodeResolver
import app.cast.DeviceListDialogFragment
import app.media.model.VideoItem
import app.dialog.util.LappPageHelper
import app.dialog.util.LappSiteManager
import com.jalsaria.app.ui.lapp.view.LappViewActivity
import app.lapp.tag.LappTagAdapter
import com.jalsaria.app.ui.lapp.view.base.BaseLappSnifferActivity
import app.dialog.error.ApiException
import app.data.model.EditableLink
import app.data.model.JsonPair
import app.data.model.LinkGroup
import app.data.model.PlayConfig
import app.util2.Miscellaneous
import app.util2.DeviceUtils
import app.resource.ids.ResourceIds
import app.util2.UrlUtils
import com.jalsaria.app.widget.ExpandableTextView
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.jsoup.select.Elements
import java.util.Locale

class LappViewMediaActivity : BaseLappSnifferActivity(), View.OnClickListener {

    /**
     * Coroutines for the redirect and detail requests run on the main dispatcher here and are
     * cancelled in onDestroy, so their callbacks do not touch the views after the activity is
     * gone.
     */
    private val scope = MainScope()

    companion object {
        // Builds the route to this screen. The extra keys are the ones the generated injector
        // reads back, so a key renamed here leaves the matching field empty, or false for
        // backHome.
        fun launch(
            context: Context,
            lappId: String,
            mediaUrl: String,
            mediaKey: String,
            mediaName: String,
            mediaPic: String,
            backHome: Boolean
        ) {
            val intent = ARouter.getInstance().build("/page/lappviewmedia")
            intent.withString("lappId", lappId)
            intent.withString("mediaUrl", mediaUrl)
            intent.withString("mediaKey", mediaKey)
            intent.withString("mediaName", mediaName)
            intent.withString("mediaPic", mediaPic)
            intent.withBoolean("backHome", backHome)
            intent.navigation(context)
        }
    }

    /**
     * 选中的剧场
     */
    private val items = ArrayList<EditableLink>()
    /**
     * Index of the highlighted source tab. It starts at 0 so that the first tab is selected when
     * the tabs are first bound, matching the links parseResources copies into items.
     */
    private var selectedIndex = 0
    /**
     * Source tabs built by parseResources, each a named group of episode links. Tab index i maps
     * to the view named tv_small_program_screen followed by i.
     */
    private val tabs = ArrayList<LinkGroup>()

    /**
     * Matches runs of digits. It is used both to strip episode numbers from link names and to
     * collect those numbers for the renaming template.
     */
    private val numberPattern = Regex("[0-9]+")

    var mediaUrl: String = ""
    var mediaName: String = ""
    var mediaPic: String = ""
    var mediaKey: String = ""
    /**
     * Set from the site name in bindDetail and stored with collect and history records; it is
     * empty until bindDetail runs.
     */
    var mediaId: String = ""

    /**
     * 数据源
     */
    var lappId: String = ""

    /**
     * Guards recordMediaAsync so that the history entry is written at most once per activity
     * instance, even when several media URLs are found.
     */
    private var collectReported = false

    private lateinit var chooseAdapter: LappTagAdapter
    private lateinit var lineBackHome: LinearLayout
    private lateinit var backHomeText: TextView

    /**
     * Site detail config for mediaKey, fetched on first access and then reused. The detail_node,
     * detail_sniffer, detail_connect and detail_replace keys read throughout come from it.
     */
    private val detailLazy by lazy { LappSiteManager.getInstance().getDetail(mediaKey) }
    /**
     * 当前连接器嗅探数据
     */
    private val snifferLazy by lazy {
        // The detail sniffer config is used only when checkPageData reports no error; otherwise
        // PlayConfig is built from null. Because the field is lazy, the choice is fixed at first
        // access, so it depends on the site already being activated at that moment.
        val jsonObject = if (LappPageHelper.instance.checkPageData(
                this,
                lappId,
                mediaUrl,
                mediaKey
            ) == null
        ) detailLazy.optJSONObject("detail_sniffer") else null
        PlayConfig(jsonObject)
    }

    override fun getSnifferModel(): PlayConfig {
        return snifferLazy
    }

    lateinit var collectText: TextView

    /**
     * 是否显示返回轻应用首页
     */
    var backHome = false

    /**
     * Back finishes the activity. The back-home row finishes it and opens the home page for
     * lappId. The device icon opens the device list dialog.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.actionbar_back -> finish()
            R.id.ll_back_lapp_home -> {
                finish()
                LappViewActivity.start(this, lappId)
            }
            R.id.right_icon_device -> {
                val dialogFragment = DeviceListDialogFragment()
                dialogFragment.show(supportFragmentManager, "device_dialog")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before any lazy field is read, because
        // detailLazy and snifferLazy capture lappId, mediaUrl and mediaKey once and never
        // recompute.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lapp_view_detail)
        LappSiteManager.getInstance().initialize(this)
        initViews()
        findViewById<ImageView>(R.id.right_icon_device).setOnClickListener(this)
        findViewById<ImageView>(R.id.actionbar_back).setOnClickListener(this)

        // The adapter wraps the items list itself, so the clear and addAll calls on items are what
        // the tag flow shows after notifyDataChanged.
        chooseAdapter = LappTagAdapter(this, items)

        flowLayout = findViewById(R.id.tag_flowLayout)
        emptyView = findViewById(R.id.layout_empty)
        emptyBar = findViewById(R.id.loading_view)
        emptyText = findViewById(R.id.loading_tv)
        emptyText.setText(R.string.loading)

        collectText = findViewById(R.id.tv_lapp_like)
        lineBackHome = findViewById(R.id.ll_back_lapp_home)
        lineBackHome.setOnClickListener(this)
        // The back-home row is visible only when the caller passed backHome as true.
        lineBackHome.visibility = if (backHome) View.VISIBLE else View.GONE
        backHomeText = findViewById(R.id.tv_backLapp)

        // A non-null result names the missing parameter, and the error replaces the loading view.
        // Loading starts only when validation returns null.
        val error = LappPageHelper.instance.validateMediaParams(lappId, mediaUrl, mediaKey)
        if (error != null) {
            showError("请求参数丢失: $error")
        }else{
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any pending redirect or detail coroutine that was launched
        // through it.
        scope.cancel()
    }

    /**
     * 未激活的轻应用先重新激活，否则直接绑定详情
     */
    private fun loadData() {
        // When activateLapp returns false, the site config is fetched and activated through
        // connectLapp, which calls bindDetail itself on success.
        val inactive = !LappSiteManager.getInstance().activateLapp(lappId)
        if (inactive) {
            connectLapp(lappId)
        } else {
            bindDetail()
        }
    }

    private lateinit var flowLayout: TagFlowLayout

    /**
     * Sets up single selection in the tag flow: tapping a tag toggles it and starts sniffing that
     * episode's URL. The size check rejects taps on positions that items no longer holds.
     */
    private fun setupTagFlow() {
        flowLayout.apply {
            maxSelectCount = 1
            setOnTagClickListener { view, position, parent ->
                if (view is TagView && items.size > position) {
                    view.toggle()
                    startSniffing(items[position].url)
                    true
                } else {
                    false
                }
            }
            adapter = chooseAdapter
            // The redirect or detail request starts only after the adapter is attached, so the
            // refresh that follows parsing has an adapter to notify.
            loadRedirects()
        }
    }

    private lateinit var emptyView: View
    private lateinit var emptyBar: ProgressBar
    private lateinit var emptyText: TextView

    /**
     * For each tab, it shows the TextView whose id is looked up by name, so the layout must
     * contain one such view per tab index. A click on another tab, or on the current tab while it
     * is unselected, clears every selection, selects the clicked view and refills items with that
     * tab's links.
     */
    private fun setupScreenTabs(tabs: ArrayList<LinkGroup>) {
        Log.v("initScreenTab", "" + tabs.size)
        repeat(tabs.size) { index ->
            val screenId = getResourceId(this, "tv_small_program_screen$index")
            findViewById<TextView>(screenId).apply {
                visibility = View.VISIBLE
                text = tabs[index].name
                isSelected = selectedIndex == index
                setOnClickListener {
                    if (index != selectedIndex || !it.isSelected) {
                        selectedIndex = index
                        clearScreenSelection()
                        it.isSelected = true
                        items.clear()
                        items.addAll(tabs[index].links)
                        refreshScreenTabs()
                    }
                }
            }
        }
    }

    /**
     * Deselects the views for every index of the tabs field.
     */
    private fun clearScreenSelection() {
        repeat(tabs.size) { index ->
            val screenId = getResourceId(this, "tv_small_program_screen$index")
            findViewById<TextView>(screenId).apply {
                isSelected = false
            }
        }
    }

    /**
     * Reveals the source section the first time it is needed. It then posts notifyDataChanged to
     * the view's queue, so the redraw runs after the current click or parse code returns.
     */
    private fun refreshScreenTabs() {
        findViewById<LinearLayout>(R.id.ll_small_program_source).apply {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
            }
        }
        flowLayout.post { flowLayout.adapter.notifyDataChanged() }
    }


    /**
     * 读取收藏状态
     */
    private fun loadCollectState() {
        // Runs the database lookup off the main thread. The label changes only when a record
        // exists for the three keys; it then shows the collected state if the record matches the
        // MD5 of lappId + mediaUrl + mediaKey.
        AsyncTask.execute {
            val history = DatabaseProvider.getRecordDao()
                .findByThreeKeys(lappId, mediaUrl, mediaKey)
            if (history != null) {
                val key: String =
                    Miscellaneous.string2md5(lappId + mediaUrl + mediaKey)
                setCollectedText(history.matchesMd5(key))
            }
        }
    }

    /**
     * 绑定收藏
     */
    private fun bindCollectButton() {
        loadCollectState()

        // The button is visible only when buildMediaInfo yields a record, and the insert below
        // relies on that for its non-null assertion.
        collectText.visibility = if (buildMediaInfo() != null) View.VISIBLE else View.GONE
        collectText.setOnClickListener {
            // The label first resets to the uncollected text. The background task then deletes the
            // record found by the MD5 key, or inserts a new one, and loadCollectState sets the
            // final label from the database.
            setCollectedText(false)
            AsyncTask.execute {
                val key: String =
                    Miscellaneous.string2md5(lappId + mediaUrl + mediaKey)
                val history = DatabaseProvider.getRecordDao()
                    .findByKey(key)
                if (history != null) {
                    DatabaseProvider.getRecordDao()
                        .deleteById(history.getSerial())
                } else {
                    DatabaseProvider.getRecordDao().insert(buildMediaInfo()!!)
                }
                loadCollectState()
            }
        }
    }

    private fun setCollectedText(collected: Boolean) {
        // Callers run on background threads, so the text change is posted to the UI thread.
        runOnUiThread { collectText.text = if (collected) "取消收藏" else "收藏" }
    }

    private fun buildMediaInfo() : MediaRecord? {
        // Returns null when any of the five identifying fields is empty. mediaId is not checked
        // and may be empty.
        return if (TextUtils.isEmpty(lappId) || TextUtils.isEmpty(mediaUrl) || TextUtils.isEmpty(
                mediaName
            ) || TextUtils.isEmpty(mediaPic) || TextUtils.isEmpty(mediaKey)
        ) null else MediaRecord(
            lappId, mediaId,
            mediaUrl, mediaName, mediaPic, mediaKey
        )
    }

    /**
     * 绑定基本信息
     *
     * @param mediaPic
     * @param score
     * @param mediaName
     * @param desc
     */
    private fun bindBasicInfo(
        mediaPic: String?, score: String?, mediaName: String,
        desc: String?
    ) {
        // Stores the resolved name and picture in the fields first, so that the collect state and
        // record built by bindCollectButton use them instead of the intent values.
        this.mediaName = if (TextUtils.isEmpty(mediaName)) "" else mediaName

        this.mediaPic = mediaPic ?: ""
        if (!TextUtils.isEmpty(mediaPic)) {
            findViewById<ImageView>(R.id.iv_img).loadUrl(this, this.mediaPic)
        }

        // The score and description sections stay hidden unless a non-empty value was extracted.
        if (!TextUtils.isEmpty(score)) {
            findViewById<TextView>(R.id.tv_gradle).apply {
                setText(score)
                visibility = View.VISIBLE
            }
        }
        if (!TextUtils.isEmpty(mediaName)) {
            findViewById<TextView>(R.id.tv_name).setText(mediaName)
        }

        if (!TextUtils.isEmpty(desc)) {
            findViewById<LinearLayout>(R.id.ll_small_program_introduce).visibility = View.VISIBLE
            findViewById<ExpandableTextView>(R.id.expand_text_view).setText(desc)
        }
        bindCollectButton()
    }

    /**
     * URLs fed to each redirect step, in order. They are used only for the console log written
     * when the chain ends.
     */
    private val redirectHistory = ArrayList<String>()

    /**
     * Requires a non-empty redirectModel, since first() is read both for logging and by
     * initRedirect. The current URL is recorded in the history before the step is launched.
     */
    private fun startRedirect(redirectAgainUrl: String, redirectModel: ArrayList<JsonPair>) {
        plusConsole("Redirect url start: redirectUrl ==> $redirectAgainUrl", false, 2)
        plusConsole("Redirect url start: count ==> ${redirectModel.size}", false, 2)
        plusConsole(
            "Redirect url start: connect ==> ${redirectModel.first().`object`}", false,
            2
        )
        plusConsole(
            "Redirect url start: node ==> ${redirectModel.first().array}", false,
            2
        )

        redirectHistory.add(redirectAgainUrl)
        scope.launch { initRedirect(redirectAgainUrl, redirectModel) }
    }

    private suspend fun initRedirect(
        redirectAgainUrl: String,
        redirectModel: ArrayList<JsonPair>
    ) {
        // Fetches redirectAgainUrl with the first pair's connector on the IO dispatcher, then
        // extracts the next URL with that pair's element selector. Example with two pairs and
        // mediaUrl A: step one resolves B from A and drops the first pair; step two resolves C
        // from B; the list is now empty, so requestDetail(C) runs with history [A, B].
        val result = runCatching {
            withContext(Dispatchers.IO) {
                NodeResolver.parseDocument(
                    redirectAgainUrl, redirectModel.first().`object`, hashMapOf()
                )
            }
        }
        result.onSuccess {
            // A selector exception becomes an empty string, which the check below turns into a
            // redirect error.
            val responseUrl = try {
                NodeResolver.selectText(it, redirectModel.first().array)
            } catch (e: Exception) {
                ""
            }
            // Only a non-empty, http-prefixed result advances the chain; anything else stops it
            // and shows an error in the empty view.
            if (!TextUtils.isEmpty(responseUrl) && UrlUtils.hasHttpPrefix(responseUrl)) {
                // Removing the consumed pair mutates the shared list, so each recursive step reads
                // its own pair through first().
                redirectModel.remove(redirectModel.first())
                if (redirectModel.isNotEmpty()) {
                    plusConsole(
                        "Redirect url : 继续 ==> count = ${redirectModel.size}", false,
                        1
                    )
                    startRedirect(responseUrl, redirectModel)
                } else {
                    plusConsole("Redirect url : 完成 ==> $responseUrl", false, 1)
                    plusConsole("Redirect history url: 历史 ==> $redirectHistory")
                    requestDetail(responseUrl)
                }
            } else {
                showException(IllegalArgumentException("redirect error url ==> $redirectAgainUrl responseUrl ==> $responseUrl"))
            }
        }
        result.onFailure {
            showException(IllegalArgumentException("redirect error url ==> ${it.message}"))
        }
    }


    /**
     * Builds the redirect chain from detail_node.redirect. Each entry pairs the connector named by
     * connect with its element selector. Entries without an element array are skipped, and an
     * unknown connector code throws at the !! operator. With no pairs, the media URL is requested
     * directly.
     */
    private fun loadRedirects() {
        val redirectModel = ArrayList<JsonPair>()
        val node = detailLazy.optJSONObject("detail_node")
        if (node != null) {
            val jsonArray = node.optJSONArray("redirect")
            if (jsonArray != null) {
                repeat(jsonArray.length()) { index ->
                    val jsonObject = jsonArray.optJSONObject(index)
                    val redirectConnect = jsonObject.optString("connect")
                    val redirectNode = jsonObject.optJSONArray("element")
                    if (redirectNode != null) {
                        redirectModel.add(
                            JsonPair(
                                LappSiteManager.getInstance().getConnector(redirectConnect)!!,
                                redirectNode
                            )
                        )
                    }
                }
            }
        }
        if (redirectModel.isNotEmpty()) {
            plusConsole("需要 redirect url first: $mediaUrl", false, 4)
            startRedirect(mediaUrl, redirectModel)
        } else {
            plusConsole("直接 request target url: $mediaUrl", false, 1)
            requestDetail(mediaUrl)
        }
    }

    /**
     * Converts a throwable into a user-facing message through ApiException's describer and shows
     * it in the error state.
     */
    private fun showException(e: Throwable) {
        showError(ApiException.factory.describe(this, e))
    }

    /**
     * Builds one "name: value" line per detail_node.content.common entry, using the unknown
     * placeholder when the selector yields nothing or throws. The lines are passed to
     * bindTextFields in config order.
     */
    private fun parseCommon(it: Document) {
        val commonList = ArrayList<String>()
        val node = detailLazy.optJSONObject("detail_node")
        if (node != null) {
            val json = node.optJSONObject("content")
            if (json != null) {
                val jsonArray = json.optJSONArray("common")
                if (jsonArray != null) {
                    repeat(jsonArray.length()) { index ->
                        val jsonObject = jsonArray.optJSONObject(index)
                        val commonTitle = jsonObject.optString("name")
                        val commonElement = jsonObject.optJSONArray("element")

                        val title = try {
                            NodeResolver.selectText(it, commonElement)
                        } catch (e: Exception) {
                            ""
                        }
                        commonList.add(
                            "$commonTitle: ${
                                if (TextUtils.isEmpty(
                                        title
                                    )
                                ) "未知" else title
                            }"
                        )
                    }
                }
            }
        }
        plusConsole("response common: array = {$commonList}")
        bindTextFields(commonList)
    }

    /**
     * 修改介绍/更新时间
     */
    private fun bindTextFields(textArray: ArrayList<String>) {
        // Maps list positions 0 to 6 onto seven fixed TextViews. Extra entries are ignored, and
        // views past the end of the list keep their layout text. Example: three common entries
        // fill only status, lead and type.
        repeat(textArray.size) {
            when (it) {
                0 -> {
                    findViewById<TextView>(R.id.tv_status).apply {
                        text = textArray[0]
                    }
                }
                1 -> {
                    findViewById<TextView>(R.id.tv_lead).apply {
                        text = textArray[1]
                    }
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_type).apply {
                        text = textArray[2]
                    }
                }
                3 -> {
                    findViewById<TextView>(R.id.tv_language).apply {
                        text = textArray[3]
                    }
                }
                4 -> {
                    findViewById<TextView>(R.id.tv_duration).apply {
                        text = textArray[4]
                    }
                }
                5 -> {
                    findViewById<TextView>(R.id.tv_start).apply {
                        text = textArray[5]
                    }
                }
                6 -> {
                    findViewById<TextView>(R.id.tv_update).apply {
                        text = textArray[6]
                    }
                }
            }
        }
    }

    /**
     * Runs once the site is active, and stops with an error when checkPageData reports one.
     * Otherwise it fills the title and back-home label and merges the found URLs. setupTagFlow
     * then starts the redirect or detail request, and initSnifferView prepares the sniffer.
     */
    private fun bindDetail() {
        val error = LappPageHelper.instance.checkPageData(this, lappId, mediaUrl, mediaKey)
        if (error != null) {
            showError("数据异常: $error")
            return
        }

        LappSiteManager.getInstance().siteVersion
        // The site name becomes mediaId. It is inserted into the back-home label through the
        // format string and stored in collect and history records.
        mediaId = LappSiteManager.getInstance().siteName
        val siteDesc = LappSiteManager.getInstance().siteDesc
        val siteIcon = LappSiteManager.getInstance().siteIcon

        // The title is bound before the page is parsed, so its fallback uses the routed mediaName,
        // not a name read from the page.
        bindTitle(detailLazy)
        mergeFoundUrls()

        val text = getString(R.string.lapp_content_back_home)
        val format = String.format(text, mediaId)
        backHomeText.text = format

        plusConsole("media key: $mediaKey")
        plusConsole("media data: $detailLazy", false, 0)
        plusConsole("media Url: $mediaUrl")
        plusConsole("media Name: $mediaName")
        plusConsole("media Pic: $mediaPic")
        plusConsole("media filter: $foundUrls")
        plusConsole("sniffer original: data: ${detailLazy.optJSONObject("detail_sniffer")}")
        plusConsole("sniffer current: data: ${snifferLazy}")

        setupTagFlow()
        initSnifferView()
    }

    /**
     * Reads the name, img, score and desc selectors from detail_node.content.basic. An empty name
     * falls back to mediaName, and an empty or non-web image falls back to mediaPic. Selector
     * exceptions are not caught here and go to the handler in initConnect.
     */
    private fun parseBasicInfo(it: Document) {
        val node = detailLazy.optJSONObject("detail_node")
        val basic = node?.optJSONObject("content")?.optJSONObject("basic")

        val name = NodeResolver.selectText(it, basic?.optJSONArray("name"))
        val title = if (TextUtils.isEmpty(name)) mediaName else name

        val image = NodeResolver.selectText(it, basic?.optJSONArray("img"))
        val pic = if (TextUtils.isEmpty(image) ||
            !UrlUtils.isWebUrl(image)
        ) mediaPic else image

        val score = NodeResolver.selectText(it, basic?.optJSONArray("score"))

        val desc = NodeResolver.selectText(it, basic?.optJSONArray("desc"))

        plusConsole("response basic : name = {$title} image = {$pic} score = {$score} desc = {$desc}")
        bindBasicInfo(pic, score, title, desc)
    }

    private fun parseResources(it: Document) {
        // Fills tabs in four steps: build groups from the page, rename them from the page's tab
        // headers, apply configured renames, then bind the first group. tabs is only appended to
        // here, never cleared.
        val node = detailLazy.optJSONObject("detail_node")
        //选集
        if (node != null) {
            val jsonResource = node.optJSONObject("resource")
            if (jsonResource != null) {
                val json = jsonResource.optJSONObject("list")
                if (json != null) {
                    val jResources = json.optJSONArray("elements")
                    // resource.list.elements selects one block per source. Within each block,
                    // element.elements selects the episode nodes, and element.element holds the
                    // url and name selectors.
                    val resources = NodeResolver.resolve(
                        it,
                        jResources!!
                    ) as Elements
                    // index counts every block, including null or dropped ones, so fallback names
                    // keep the block's position on the page.
                    var index = 0
                    val jChooseElement = json.optJSONObject("element")!!
                    for (resource in resources) {
                        if (resource != null) {
                            val choiceList = ArrayList<EditableLink>()

                            val jChoose = jChooseElement.optJSONArray("elements")
                            val chooseElements = NodeResolver.resolve(resource, jChoose!!) as Elements

                            val displayName = NodeResolver.selectText(
                                resource,
                                json.optJSONArray("tab")
                            )
                            val tabName: String = if (TextUtils.isEmpty(displayName)) {
                                val substitution = detailLazy.optString("detail_tab")
                                if (!TextUtils.isEmpty(substitution)) {
                                    substitution.replace("\${number}", (index + 1).toString())
                                } else {
                                    "资源${index + 1}"
                                }
                            } else {
                                displayName
                            }

                            for (choose in chooseElements) {
                                val resourceJson = jChooseElement.optJSONObject(
                                    "element"
                                )
                                if (resourceJson != null) {
                                    val itemUrl = NodeResolver
                                        .selectText(
                                            choose,
                                            resourceJson.optJSONArray("url")
                                        )
                                    val itemName =
                                        NodeResolver.selectText(
                                            choose,
                                            resourceJson.optJSONArray("name")
                                        )
                                    // An episode needs both a URL and a name, or it is skipped. A
                                    // block with no episodes adds no tab.
                                    if (!TextUtils.isEmpty(itemUrl) && !TextUtils.isEmpty(itemName)) {
                                        val newItem = EditableLink(itemName, itemUrl)

                                        plusConsole("item add success: name ==> [${newItem.name}] url ==> [${newItem.url}] ")
                                        choiceList.add(newItem)
                                    }
                                }
                            }
                            plusConsole("tab name $tabName")
                            if (choiceList.isNotEmpty()) {
                                tabs.add(LinkGroup(tabName, choiceList))
                            }
                        }
                        index++
                    }
                }
            }
        }

        //资源筛选
        if (node != null) {
            val jsonResource = node.optJSONObject("resource")
            if (jsonResource != null) {
                val json = jsonResource.optJSONObject("tab")
                if (json != null) {
                    val jChooseTab = json.optJSONArray("elements")
                    val elementTab = NodeResolver.resolve(
                        it,
                        jChooseTab!!
                    ) as Elements
                    // Page tab headers rename tabs by position only when their count equals
                    // tabs.size. So a block dropped above disables this step instead of shifting
                    // names onto the wrong groups. Empty header text leaves a tab's name
                    // unchanged.
                    elementTab.forEachIndexed { indexItem, element ->
                        if ( element!=null){
                        val jChooseElement = json.optJSONObject(
                            "element"
                        )

                        val tabName = NodeResolver.selectText(
                            element,
                            jChooseElement?.optJSONArray("name")
                        )
                        if (!TextUtils.isEmpty(tabName) && elementTab.size == tabs.size && tabs.lastIndex >= indexItem) {
                            if (tabs[indexItem].name != tabName) {
                                tabs[indexItem].name = tabName
                                Log.v(
                                    "initScreenTab set new",
                                    "${tabs[indexItem].name} - $tabName indexItem: $indexItem - elementSuper: ${elementTab.size}"
                                )
                            }
                        }
                        }
                    }
                }
            }
        }

        //修改tab和选集名称
        val replaces = detailLazy.optJSONObject("detail_replace")
        // detail_replace.resource.tab renames every tab whose name equals origin exactly. There is
        // no emptiness check, so an absent target sets the name to an empty string.
        if (replaces != null) {
            val jsonResource = replaces.optJSONObject("resource")
            if (jsonResource != null) {
                val jChooseTab = jsonResource.optJSONArray("tab")
                if (jChooseTab != null) {
                    repeat(jChooseTab.length()) { index ->
                        val item = jChooseTab.optJSONObject(index)
                        if (item != null) {
                            val origin = item.optString("origin")
                            val target = item.optString("target")

                            for (screen in tabs) {
                                if (screen.name == origin) {
                                    plusConsole("修改tab: origin: ${screen.name} target = $target")
                                    screen.name = target
                                }
                            }
                        }
                    }
                }
                //修改名称
                val jChooseChoose = jsonResource.optJSONArray("choose")
                if (jChooseChoose != null) {
                    repeat(jChooseChoose.length()) { index ->
                        val item = jChooseChoose.optJSONObject(index)
                        if (item != null) {
                            val origin = item.optString("origin")
                            val target = item.optString("target")

                            // An episode rename runs only when both origin and target are
                            // non-empty.
                            if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(target)) {
                                replaceChoosePlaceholder(origin, target)
                            }
                        }
                    }
                }
            }
        }
        //设置第一个片源数据
        if (tabs.isNotEmpty()) {
            // The first tab's links seed items, matching the initial selectedIndex of 0, before
            // the tab views and the flow are refreshed.
            items.addAll(tabs.first().links)
            setupScreenTabs(tabs)
            refreshScreenTabs()
        }
    }

    /**
     * 按 ${number} 占位符替换选集名称，数字不足两位时补零
     */
    private fun replaceChoosePlaceholder(origin: String, target: String) {
        // Each ${number} in target becomes %s. A link matches when its name with all digits
        // removed equals origin with the placeholder removed. Its digit runs are then zero-padded
        // to two characters and formatted into target. Example: origin "Ep${number}", target
        // "Episode ${number}" and link "Ep3" give digits ["03"] and the name "Episode 03".
        val placeholder = target.replace("\${number}", "%s")
        for (screen in tabs) {
            for (choose in screen.links) {
                val fixOrigin = choose.name.replace(numberPattern, "")
                val fixSearchOrigin = origin.replace("\${number}", "")
                val foundOrigin = if (fixOrigin == fixSearchOrigin) choose else null
                if (foundOrigin != null) {
                    val numbers = mutableListOf<String>()
                    numberPattern.findAll(foundOrigin.name).forEach {
                        var format = it.value.trim()
                        if (!TextUtils.isEmpty(format)) {
                            if (format.length == 1) {
                                format = "0$format"
                            }
                        } else {
                            format = ""
                        }
                        numbers.add(format)
                    }
                    // String.format ignores digit runs beyond the number of %s slots. Fewer runs
                    // than slots throws, and initConnect reports that as an error.
                    val fixFoundOrigin = String.format(Locale.getDefault(), placeholder, *numbers.toTypedArray())
                    plusConsole("修改Choose: origin: ${foundOrigin.name} target = $fixFoundOrigin")
                    foundOrigin.name = fixFoundOrigin
                }
                // An exact match against origin also renames the link. The check runs after the
                // template rename, against the possibly changed name.
                if (choose.name == origin) {
                    plusConsole("修改Choose: origin: ${choose.name} target = $target")
                    choose.name = target
                }
            }
        }
    }

    /**
     * Starts the detail fetch on the main dispatcher; initConnect switches to IO for the network
     * part.
     */
    private fun requestDetail(url: String) {
        plusConsole("request detail start: $url")
        scope.launch(Dispatchers.Main) { initConnect(url) }
    }

    /**
     * Fetches the page with the connector named by detail_connect. A missing connector and a null
     * document both throw, and initConnect turns either into an error message.
     */
    private suspend fun requestConnect(connectUrl: String): Document {
        val connectCode = detailLazy.optString("detail_connect")
        val config = LappSiteManager.getInstance().findConnectorConfig(connectCode)
        if (config != null) {
            val document = NodeResolver.parseDocument(connectUrl, config, hashMapOf())
            if (document != null) {
                return document
            }
        }
        throw IllegalArgumentException("connect ==> detail_connect error")
    }

    private suspend fun initConnect(connectUrl: String) {
        // Shows the loading overlay first. On success, parseBasicInfo updates the name and picture
        // and binds the collect button, parseCommon fills the text fields and parseResources
        // builds the tabs. The content is revealed only when all three finish, and any exception
        // switches to the error state instead.
        showState(0)
        val result = runCatching { withContext(Dispatchers.IO) { requestConnect(connectUrl) } }
        result.onSuccess {
            try {
                parseBasicInfo(it)
                parseCommon(it)
                parseResources(it)
                showState(2)
            } catch (ex: Exception) {
                showException(ex)
            }
        }
        result.onFailure { showException(it) }
    }

    /**
     * State 0 shows the overlay for loading, 1 turns it into an error message by hiding the
     * progress bar, and 2 hides it and reveals the content. Other values change nothing.
     */
    private fun showState(state: Int) {
        when (state) {
            0 -> {
                emptyView.visibility = View.VISIBLE
            }
            1 -> {
                emptyView.visibility = View.VISIBLE
                emptyBar.visibility = View.GONE
                emptyText.visibility = View.VISIBLE
            }
            2 -> {
                emptyView.visibility = View.GONE
                findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Logs the message, then switches to the error state and writes the message into the overlay
     * text.
     */
    private fun showError(message: String) {
        plusConsole("error: message = $message", false, 5)
        showState(1)
        emptyText.text = message
    }


    /**
     * 失败，未激活，数据失效 重新激活
     *
     * @param key
     */
    fun connectLapp(key: String) {
        // On a JSON object response, the config is loaded and the site activated. The infix and
        // evaluates both calls even when loading fails. bindDetail runs only when both succeed and
        // the activity is not destroyed. A failure or a JSON array response shows an error.
        ApiClient.getLapp(key, object : JsonHttpHandler() {
            override fun onSuccessJsonObject(
                statusCode: Int,
                headers: Array<HttpHeader?>?,
                response: JSONObject?
            ) {
                if (LappSiteManager.getInstance().loadSiteConfig(key, response, null) and
                    LappSiteManager.getInstance().activateLapp(key)
                    && !DeviceUtils.isActivityDestroyed(this@LappViewMediaActivity)
                ) {
                    bindDetail()
                } else {
                    showException(IllegalArgumentException("解析轻应用数据失败"))
                }
            }

            override fun onFailureText(
                statusCode: Int,
                headers: Array<HttpHeader>?,
                responseString: String?,
                throwable: Throwable?
            ) {
                showException(IllegalArgumentException("get lapp onFailure"))
            }

            override fun onSuccessJsonArray(
                statusCode: Int,
                headers: Array<HttpHeader>?,
                response: JSONArray?
            ) {
                showException(IllegalArgumentException("get lapp onSuccessJSONArray"))
            }
        })
    }

    /**
     * The title falls back to mediaName when detail_title is empty. The description and resource
     * headings keep their layout text when their keys are empty.
     */
    private fun bindTitle(model: org.json.JSONObject) {
        val title = model.optString("detail_title")
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.actionbar_title).text = title
        } else {
            findViewById<TextView>(R.id.actionbar_title).text = mediaName
        }

        val desc = model.optString("detail_desc")
        if (!TextUtils.isEmpty(desc)) {
            findViewById<TextView>(R.id.tv_desc_title).text = desc
        }

        val resource = model.optString("detail_resource")
        if (!TextUtils.isEmpty(resource)) {
            findViewById<TextView>(R.id.tv_resource_title).text = resource
        }
    }

    /**
     * 记录访问数据
     */
    private fun recordMediaAsync() {
        // Writes a history entry once per instance, and only when all identifying fields are
        // present. The flag is set before the background insert, so a failing insert is not
        // retried.
        if (buildMediaInfo() != null && !collectReported) {
            collectReported = true
            AsyncTask.execute {
                DatabaseProvider.getLappDao().insert(
                    MediaEntry(
                        lappId, mediaId, mediaUrl, mediaName, mediaPic, mediaKey
                    )
                )
            }
        }
    }

    override fun onMediaFound(url: String, response: String) {
        super.onMediaFound(url, response)
        // The title prefers mediaName, then the raw URL in debug mode, then the app name. The
        // sniffer view's page URL is passed as the site, or an empty string when there is no
        // sniffer view.
        val title =
            if (!TextUtils.isEmpty(mediaName)) mediaName else if (isDebugEnabled) url else getString(
                R.string.app_name
            )
        val site = snifferView?.getUrl() ?: ""
        onVideoSelected(VideoItem(url, title, "video/mp4", response, site, "", 0L, ArrayList()))
        recordMediaAsync()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Clears every pending callback and message from the inherited handler so that nothing
        // queued runs while the screen is paused.
        handler.removeCallbacksAndMessages(null)
    }

}
