/*
 * Searches media across the user's enabled search engines one engine at a time and shows the
 * combined results in a paged list. On each resume, a background task reads the enabled engines
 * from the database and builds one LappTask per engine. The first task is marked done, which makes
 * it the current engine. A query goes from doSearch through startNewSearch to fetchNextPage, which
 * either loads the current engine's site config through loadEngineList or fetches a page through
 * requestEngineSearch and startConnectSearch, where a coroutine fetches and parses the page. The
 * taskRunning and searchRunning flags block new loads while work is in flight, and requestId lets
 * callbacks drop results that belong to a superseded search.
 */
package com.jalsaria.app.ui.lapp.search

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter

import com.jalsaria.app.R
import app.lapp.model.LappStatus
import app.database.DatabaseProvider
import app.list.listener.DataCallback
import app.dialog.util.LappPageHelper
import app.dialog.util.LappSiteManager
import app.dialog.util.SearchResultFacade
import app.data.model.AppInfo
import app.data.model.BannerItem
import app.lapp.search.SearchHistoryController
import app.lapp.search.SearchHistoryStore
import app.task.model.LappSearchAdapter
import app.task.model.LappTask
import app.task.model.StateFlags
import app.task.model.UrlState
import app.api.ApiClient
import app.http.handler.HttpHeader
import app.http.handler.JsonHttpHandler
import app.html.transform.NodeResolver
import app.util2.DebugLog
import app.util2.NetworkUtils2

import com.jalsaria.app.ui.lapp.view.base.BaseLappSearchActivity
import com.jalsaria.app.ui.lapp.view.search.SearchFlowLayout
import com.jalsaria.app.ui.normalbrowser.NormalBrowserActivity

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CancellationException

import org.jsoup.nodes.Document

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LappSearchMediaActivity : BaseLappSearchActivity<AppInfo>(), View.OnClickListener,
    TextView.OnEditorActionListener {

    /**
     * Filled by ARouter injection in onCreate. When non-empty, restoreWord searches for it once
     * the engines are loaded, and startNewSearch overwrites it with every new query.
     */
    @Autowired
    @JvmField
    var word: String = ""

    private val searchEngineTag = "searchEngineMedia"
    /**
     * Incremented by startNewSearch. Each engine request captures the value at its start, and its
     * callbacks return early once it no longer matches, so a page from an older query is never
     * rendered into a newer one.
     */
    private var requestId = 8_866L
    /**
     * One entry per enabled engine, in the order the database returned them. The first entry whose
     * done flag is set is the current engine for currentEngineIndex and currentEngineTask.
     */
    private val engineTasks = ArrayList<LappTask>()
    private var hintText = ""
    /**
     * True while an engine's site config is loading, from SearchCallback onStart until its result
     * arrives. It blocks canLoad and makes checkSearchAllowed refuse new searches.
     */
    private var taskRunning = false
    /**
     * True from a page request's onFinished until that request loads or fails, and it blocks
     * canLoad meanwhile.
     */
    private var searchRunning = false
    /**
     * Set from the server hint. When true, a blank query falls back to the hint text instead of
     * being refused.
     */
    private var submitHint = false
    /**
     * Guards restoreWord so the injected word is searched only once, even though onResume reloads
     * the engines each time.
     */
    private var searching = false

    private lateinit var dataList: ArrayList<AppInfo>
    private lateinit var recyclerView: RecyclerView
    private lateinit var deleteIcon: ImageView
    private lateinit var adapter: LappSearchAdapter

    private lateinit var currEngineView: TextView
    private lateinit var totalEngineView: TextView
    private lateinit var addEngineView: TextView
    private lateinit var guideEngineView: TextView

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, LappSearchMediaActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_lapp_search_media

    override fun initView() {
        LappSiteManager.getInstance().initialize(this)
        dataList = ArrayList()
        recyclerView = findViewById(R.id.small_program_search_recycler)
        editText = findViewById(R.id.global_search_edit)
        findViewById<TextView>(R.id.global_search_commit).setOnClickListener(this)
        deleteIcon = findViewById(R.id.global_search_delete)
        deleteIcon.setOnClickListener(this)
        findViewById<ImageView>(R.id.search_actionbar_back).setOnClickListener(this)
        editText.setOnClickListener(this)
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The watcher toggles the delete icon and returns to the history view whenever the field
        // is cleared.
        editText.addTextChangedListener(searchTextWatcher)
        editText.setOnEditorActionListener(this)

        // Tapping a history or hot word goes through keywordListener to searchByKeyword.
        searchDefaultView = SearchHistoryController(this, findViewById(R.id.global_search_default_layout), keywordListener, "")
        recyclerView.setHasFixedSize(true)
        adapter = LappSearchAdapter(dataList, this, loadCallback)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter.viewMode = 777

        currEngineView = findViewById(R.id.engine_current_tv)
        totalEngineView = findViewById(R.id.engine_total_tv)
        addEngineView = findViewById(R.id.add_engine)
        addEngineView.setOnClickListener(this)
        guideEngineView = findViewById(R.id.engine_guide)
        guideEngineView.setOnClickListener(this)

    }

    override fun initData() {
        loadSearchHints()
    }

    override fun loadData() {
        // Paging continues with the current engine or moves on to the next one. The isRestart flag
        // is only passed along to the recursive call in fetchNextPage.
        fetchNextPage("loadMore", true)
    }

    override fun requestData() {
        adapter.showLoading()
    }

    /**
     * Moves the done marker from the current engine to the next one and shows the new one-based
     * position. With three engines and current index 1, lastIndex 2 is greater than 1, so index 2
     * becomes current and the counter shows 3. With current index 2, it throws.
     */
    private fun switchEngine() {
        val currentIndex = currentEngineIndex()
        if (engineTasks.lastIndex <= currentIndex) throw IllegalArgumentException("switch engine error size")
        engineTasks[currentIndex].done = false
        engineTasks[currentIndex + 1].done = true
        currEngineView.text = (currentEngineIndex() + 1).toString()
    }

    private fun restoreWord() {
        // Runs only when a word was injected and no restore has happened yet. Setting the text
        // first lets doSearch read the query from the field.
        if (!TextUtils.isEmpty(word) && !searching) {
            searching = true
            editText.setText(word)
            doSearch()
        }
    }

    private fun checkSearchAllowed(): Boolean {
        // The checks run in order, and the first match is shown as a toast: no network, engine
        // config still loading, no engines, or less than three seconds since lastRequestTime (no
        // limit in debug mode). For example, a last request at 10_000 ms and now 11_500 ms gives
        // 1_500 < 3_000, so the search is refused.
        val message = when {
            !NetworkUtils2.isNetworkAvailable(this) -> "网络异常, 请查看网络连接"
            taskRunning -> "请稍后, 等待上次任务结束"
            engineTasks.isEmpty() -> "当前没有可用的搜索引擎"
            System.currentTimeMillis() - lastRequestTime < (if (isDebugEnabled()) 0 else 3) * 1_000 -> "请不要频繁搜索，时间间隔为3秒"
            else -> return true
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * Index of the first engine whose done flag is set. It throws when none is set, for example
     * before renderEngineResults has built the list.
     */
    private fun currentEngineIndex(): Int = engineTasks.mapIndexedNotNull { index, task ->
        if (task.done) index else null
    }.firstOrNull() ?: throw IllegalArgumentException("index engine index.")

    /**
     * Returns the same first done engine as currentEngineIndex. It throws on an empty list, and
     * the !! throws when no entry is done.
     */
    private fun currentEngineTask(): LappTask {
        if (engineTasks.isEmpty()) throw IllegalArgumentException("task engine empty running.")
        return engineTasks.firstOrNull { it.done }!!
    }

    /**
     * Fetches hot keywords and the placeholder hint from the server. Failures and array responses
     * are only logged, which leaves the hints unchanged.
     */
    private fun loadSearchHints() {
        val keywordModels = ArrayList<SearchFlowLayout.FlowModel>()
        ApiClient.searchMedia(object : JsonHttpHandler() {
            override fun onFailureText(statusCode: Int, headers: Array<HttpHeader>?, responseString: String?, throwable: Throwable?) {
                Log.d("lappdebug", "onFailure")
            }

            override fun onSuccessJsonArray(statusCode: Int, headers: Array<HttpHeader>?, response: JSONArray?) {
                Log.d("lappdebug", "onFailure array")
            }

            override fun onSuccessJsonObject(statusCode: Int, headers: Array<HttpHeader>?, response: JSONObject?) {
                response
                    ?.optJSONObject("data")
                    ?.optJSONObject("keyword")
                    ?.let { keyword ->
                        keyword.optJSONObject("hint")?.let { hint ->
                            submitHint = hint.optBoolean("submit")
                            // Kept for showHints, and for doSearch, which only submits the hint
                            // when this text is non-empty.
                            hintText = hint.optString("text")
                        }
                        keyword.optJSONArray("word")?.let { options ->
                            (0 until options.length()).forEach { idx ->
                                val tdata = options.optJSONObject(idx)
                                val name = tdata.optString("name")
                                val url = tdata.optString("url")
                                // Each entry of word becomes a FlowModel of name and url, in the
                                // order received.
                                keywordModels.add(SearchFlowLayout.FlowModel(name, url))
                            }
                            showHints(keywordModels)
                        }
                    }
            }
        })
        // showHints ignores an empty list, so this call only has an effect if the handler filled
        // keywordModels before returning.
        showHints(keywordModels)
    }

    /**
     * Shows the engine count and sets the current counter to 0 until switchEngine updates it.
     */
    private fun updateEngineCounters() {
        totalEngineView.text = engineTasks.size.toString()
        currEngineView.text = "0"
    }

    /**
     * Puts every engine back to its initial state and makes the first one current, so each new
     * search starts again from index 0. Nothing happens for an empty list.
     */
    private fun resetEngineTasks() {
        if (engineTasks.isNotEmpty()) {
            engineTasks.map { it.reset() }
            engineTasks.first().done = true
        }
    }

    /**
     * The hint fallback applies only when the field is blank and a hint is shown. With submitHint
     * true and hintText non-empty, the hint becomes the query; otherwise a toast asks for a
     * keyword. For example, a blank field with hint "news", submitHint true and hintText "news"
     * gives the query "news".
     */
    private fun doSearch() {
        if (!checkSearchAllowed()) return
        val searchText = editText.text.toString().trim()
        val hint = editText.hint
        if (searchText.isEmpty() && !hint.isNullOrEmpty()) {
            if (submitHint && hintText.isNotEmpty()) {
                editText.setText(hint.toString())
            } else {
                Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show()
                return
            }
        }
        // The cursor stays hidden after a submission until the field is tapped again, as handled
        // in onClick.
        editText.isCursorVisible = false
        // Read again because the hint may have just been copied into the field.
        val query = editText.text.toString().trim()
        if (query.isEmpty()) return
        hideSoftInput()
        // Passing false hides the history view and shows the result list.
        setListVisible(false)
        SearchHistoryStore.addHistory(this, query)
        searchDefaultView.refreshHistory()
        // Stamped before the search starts, so the three-second check in checkSearchAllowed
        // measures from here.
        lastRequestTime = System.currentTimeMillis()
        startNewSearch(query)
    }

    /**
     * Maps each parsed item to an AppInfo tagged with the engine id, a label built from the
     * current engine, and the filter string. For example, an engine with lappId a1 and lappName
     * Video gives the label "a1 / Video".
     */
    private fun buildResultItems(
        data: ArrayList<BannerItem>,
        engine: String,
        current: String
    ): ArrayList<AppInfo> {
        return ArrayList<AppInfo>().apply {
            data.map { item ->
                AppInfo(
                    engine,
                    "${currentEngineTask().lappId} / ${currentEngineTask().lappName}",
                    current,
                    item.url,
                    item.title,
                    item.imageUrl,
                    item.mark,
                    item.subTitle
                )
            }.let { addAll(it) }
        }
    }

    fun openDetail(model: AppInfo) {
        // Cancels running search coroutines before leaving for the detail page; the scope stays
        // usable for later searches.
        scope.coroutineContext.cancelChildren()
        LappPageHelper.instance.openMediaPage(
            this@LappSearchMediaActivity,
            model.appId,
            model.url,
            model.appKey,
            model.title,
            model.imageUrl,
            true
        )
    }

    /**
     * Calls onStart first. If the site config for lappId is already loaded and activates, the keys
     * of its search map are returned at once. Otherwise the config is fetched, stored through
     * loadSiteConfig and activated; a failure, an array response or a false result ends in
     * onError.
     */
    private fun loadEngines(lappId: String, callback: SearchCallback) {
        callback.onStart()
        if (LappSiteManager.getInstance().activateLapp(lappId)) {
            callback.onSuccess(ArrayList<String>().also {
                LappSiteManager.getInstance().getSiteSearch().keys().forEach { key -> it.add(key) }
            })
            return
        }
        ApiClient.getLapp(lappId, object : JsonHttpHandler() {
            override fun onFailureText(statusCode: Int, headers: Array<HttpHeader>?, responseString: String?, throwable: Throwable?) {
                callback.onError(JSONException("onFailure error"))
            }

            override fun onSuccessJsonArray(statusCode: Int, headers: Array<HttpHeader>?, response: JSONArray?) {
                callback.onError(JSONException("onSuccessJSONArray error"))
            }

            override fun onSuccessJsonObject(statusCode: Int, headers: Array<HttpHeader>?, response: JSONObject?) {
                // `and` does not short-circuit, so activateLapp is evaluated even when
                // loadSiteConfig returns false; both must be true for success.
                if (LappSiteManager.getInstance().loadSiteConfig(lappId, response, null) and LappSiteManager.getInstance()
                        .activateLapp(lappId)
                ) {
                    callback.onSuccess(ArrayList<String>().also {
                        LappSiteManager.getInstance().getSiteSearch().keys()
                            .forEach { key -> it.add(key) }
                    })
                } else {
                    callback.onError(IllegalArgumentException("data error"))
                }
            }
        })
    }

    /**
     * Runs one page request for the current engine. nextTask picks an engine id, whose search
     * config gives the address that the task resolves into the request URL. isNextUrlEmpty decides
     * whether startConnectSearch uses the first or the later connector. If the site config for
     * lappId is not loaded, loadEngineList is started as well.
     */
    private fun requestEngineSearch(url: String, lappId: String, requestedId: Long) {
        if (!LappSiteManager.getInstance().hasLapp(lappId)) loadEngineList(lappId)
        val task = currentEngineTask()
        val engineId = task.nextTask()
        val config = LappSiteManager.getInstance().getSearch(engineId)
        val address = config.optJSONObject("search")?.optString("search_address")!!
        val requestUrl: String = task.resolveUrl(address)
        val filterDetail = config.optJSONObject("search")?.optString("search_detail") ?: ""
        val isFirst = task.isNextUrlEmpty()
        startConnectSearch(config, requestUrl, word, isFirst, object : DataCallback<BannerItem> {
            override fun onFinished() {
                // Every callback here first drops its result when requestId has moved on since
                // this request began.
                if (requestedId != requestId) return
                searchRunning = true
                startRequest()
            }

            override fun onError(err: Throwable) {
                if (requestedId != requestId) return
                searchRunning = false
                val cancelled = err is CancellationException
                // Records an empty page URL for the failed request before the error is handled.
                updateEngineParams(lappId, engineId, requestUrl, "")
                handleError(err)
            }

            override fun onLoaded(data: ArrayList<BannerItem>, currUrl: String, pageUrl: String) {
                if (requestedId != requestId) return
                searchRunning = false
                // A page with no items is handled the same way as a failed request.
                if (data.isEmpty()) {
                    onError(IllegalArgumentException("success size error"))
                    return
                }
                updateEngineParams(lappId, engineId, requestUrl, pageUrl)
                handleSuccess(buildResultItems(data, lappId, filterDetail))
            }
        })
    }

    private fun updateEngineParams(lappId: String, engineId: String, requestUrl: String, pageUrl: String) {
        // The same record is passed to every task, not only the current one.
        engineTasks.map { task -> task.recordPage(lappId, engineId, requestUrl, pageUrl) }
    }

    override fun renderData(itemList: ArrayList<AppInfo>) {
        // Hands the page rows to the adapter, then runs checkLoadMore on the list.
        adapter.loadSuccess(itemList)
        adapter.checkLoadMore(recyclerView)
    }

    /**
     * onFinished is called before the coroutine launches, so searchRunning is already true while
     * the page is fetched. The connector key comes from the first or later entry of
     * search_connect. Its config is passed to NodeResolver.parseDocument along with the word, the
     * request URL and the original address. Errors in the IO block, a missing connector and
     * exceptions while parsing all reach callbacks.onError on the main thread.
     */
    private fun startConnectSearch(lappSearch: JSONObject, requestUrl: String, word: String, isFirstLoad: Boolean, callbacks: DataCallback<BannerItem>) {
        callbacks.onFinished()
        scope.launch(Dispatchers.Main) {
            runCatching {
                // The connect config is resolved and the page fetched off the main thread
                withContext(Dispatchers.IO) {
                    val connect = lappSearch.optJSONObject("search")!!.optJSONObject("search_connect")
                    val connectKey = if (isFirstLoad) connect?.optString("first") else connect?.optString("later")
                    // A missing or empty key throws here, which ends in onFailure.
                    if (TextUtils.isEmpty(connectKey)) throw IllegalArgumentException("connect -> first or later")
                    val extras = HashMap<String, Any>().also {
                        it["word"] = word
                        it["requestUrl"] = requestUrl
                        it["originalUrl"] = lappSearch.optJSONObject("search")!!.optString("search_address")
                    }
                    plusConsole("request search connectKey = $connectKey -- isFirst = $isFirstLoad")
                    LappSiteManager.getInstance().findConnectorConfig(connectKey!!)?.toString()?.let { content ->
                        DebugLog.debugWithTag(searchEngineTag, "connect: $connectKey connectConfig = $content")
                        val jsonObject = JSONObject(content)
                        plusConsole("request search connectData = $jsonObject")
                        return@withContext NodeResolver.parseDocument(requestUrl, jsonObject, extras)
                    }
                    // Reached only when no connector config exists for the key.
                    throw IllegalArgumentException("connect -> first or later error")
                }
            }.onSuccess { document ->
                try {
                    // Wrapped because parseSearchNode throws when search_node is absent, and
                    // onSuccess itself does not catch exceptions.
                    parseSearchNode(lappSearch, document, lappSearch.optJSONObject("search"), requestUrl, callbacks)
                } catch (e: Exception) {
                    callbacks.onError(e)
                }
            }.onFailure { throwable ->
                callbacks.onError(throwable)
            }
        }
    }

    /**
     * Reads the item selectors from search_node and parses the items using the filter named by
     * search_filter. It then extracts the next page URL from nextUrl. onLoaded gets the request
     * URL as the current URL and the extracted URL as the page URL, which updateEngineParams then
     * records.
     */
    private fun parseSearchNode(officialJson: JSONObject, doc: Document, lappSearch: JSONObject?, requestUrl: String, callbacks: DataCallback<BannerItem>) {
        lappSearch?.optJSONObject("search_node")?.let {
            val bannerItems = ArrayList<BannerItem>()
            val elements = it.optJSONArray("elements")
            val element = it.optJSONObject("element")

            val filterDetail = officialJson.optJSONObject("search")?.optString("search_filter")!!
            bannerItems.addAll(SearchResultFacade.instance.parseMediaItems(doc, elements, element, 0, LappSiteManager.getInstance().findFilter(filterDetail)))

            val currUrl = SearchResultFacade.instance.extractText(doc, it.optJSONArray("nextUrl"))
            plusConsole("requestUrl ==> $requestUrl current ==> $currUrl nextUrl ==> $currUrl")
            callbacks.onLoaded(bannerItems, requestUrl, currUrl)
        } ?: throw IllegalArgumentException("search -> node error.")
    }

    // Nothing is in flight: no engine config is loading and no search page is being fetched.
    private fun canLoad(): Boolean = !taskRunning && !searchRunning

    /**
     * Picks the next step for the current engine, in this order. First, it loads the site config
     * if it has not been requested yet. Next, it requests another page while the task reports a
     * changed URL or pending tasks and is not finished. When the engine is finished and matched
     * but fails the level check, it switches to the next engine and retries. Otherwise it reports
     * an empty page. Nothing happens while a load is in flight.
     */
    private fun fetchNextPage(from: String, isRestart: Boolean) {
        if (!canLoad()) return
        val task = currentEngineTask()
        when {
            !task.requestFlags.isRequested() -> loadEngineList(task.lappId)
            task.hasUrlChanged() && !task.isFinished() -> requestEngineSearch("!hasNextChild", task.lappId, requestId)
            task.hasPendingTasks() && !task.isFinished() -> requestEngineSearch("!hasNextFather", task.lappId, requestId)
            task.isAllTasksMatched() && !task.matchesLevel(engineTasks) && task.isFinished() -> {
                // switchEngine throws if the current engine is the last one.
                switchEngine()
                fetchNextPage("checkEnd", isRestart)
            }
            else -> handleSuccess(ArrayList())
        }
    }

    /**
     * True only when the current engine has done all its tasks, passes the level check against all
     * engines, has no changed URL and is finished. Like currentEngineTask, it throws if no engine
     * is current.
     */
    override fun isFinished(): Boolean {
        val task = currentEngineTask()
        return task.isAllTasksDone() && task.matchesLevel(engineTasks) && !task.hasUrlChanged() && task.isFinished()
    }

    /**
     * Passing true shows the history and hot-word view and hides the results; passing false does
     * the reverse.
     */
    private fun setListVisible(visible: Boolean) {
        recyclerView.visibility = if (visible) View.GONE else View.VISIBLE
        searchDefaultView.setVisibility2(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Rebuilds the engine list from scratch. Each engine gets its position plus empty flags, URL
     * state and task lists, and then the first one is marked current.
     */
    private fun renderEngineResults(results: ArrayList<LappStatus>) {
        engineTasks.clear()
        results.forEachIndexed { index, engine ->
            engineTasks.add(LappTask(engine, index, engine.lappId, engine.lappName, false, StateFlags(false, false), UrlState(false, "", "", linkedMapOf<String, ArrayList<String>>()), ArrayList(), ArrayList()))
        }
        resetEngineTasks()
    }

    /**
     * Empty lists are ignored. Otherwise the hot words are shown, and the hint uses the server
     * text, or a random hot word when that text is empty.
     */
    private fun showHints(list: ArrayList<SearchFlowLayout.FlowModel>) {
        if (list.isNotEmpty()) {
            searchDefaultView.showHotWords(list)
            editText.hint = if (TextUtils.isEmpty(hintText)) list.shuffled().first().key else hintText
        }
    }

    override fun showError(message: String) {
        // Three cases. With no rows yet and the engines not finished, it shows a failure message
        // about switching engines. With rows present and finished, it reports an empty success and
        // returns. Anything else shows a no-data message.
        val msg = if (dataList.isEmpty() && !isFinished()) "加载失败, 正在切换引擎" else if (dataList.isNotEmpty() && isFinished()) {
            handleSuccess(ArrayList())
            return
        } else "没有数据"
        adapter.loadFail(msg)
        adapter.checkLoadMore(recyclerView)
    }

    override fun finish() {
        super.finish()
        // The site manager state is reset whenever the activity finishes, including through the
        // back button in onClick.
        LappSiteManager.getInstance().reset()
    }

    private val searchTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            s?.let {
                // The delete icon shows only while the field has text.
                deleteIcon.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // Text set by searchByKeyword is skipped once
            if (hasMore) {
                hasMore = false
                return
            }
            // Clearing the field switches back to the history view.
            if (TextUtils.isEmpty(editText.text.toString().trim())) {
                setListVisible(true)
            }
        }
    }

    private val keywordListener: SearchHistoryController.OnSearchWordListener =
        object : SearchHistoryController.OnSearchWordListener {
            override fun onSearchWord(keyWord: String, type: String) {
                searchByKeyword(keyWord)
            }
        }

    /**
     * Sets the skip flag before setText, then fires the editor search action. That action reaches
     * onEditorAction and then doSearch, so keyword taps pass the same checks as typed searches.
     */
    private fun searchByKeyword(word: String) {
        if (!checkSearchAllowed()) return
        hasMore = true
        editText.setText(word.trim())
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * taskRunning stays true from onStart until a result arrives, and the loading row is shown
     * only for the first engine. On error, lappId is marked requested on every task and
     * fetchNextPage runs again, so the same load is not repeated. On success, the keys become
     * tasks and a page request starts. An empty key list counts as an error.
     */
    private fun loadEngineList(lappId: String) {
        loadEngines(lappId, object : SearchCallback {
            override fun onStart() {
                taskRunning = true
                if (currentEngineIndex() == 0) adapter.showLoading()
            }

            override fun onError(err: Throwable) {
                taskRunning = false
                engineTasks.map { task -> task.markRequested(lappId) }
                fetchNextPage("fatherTask", false)
            }

            override fun onSuccess(taskArray: ArrayList<String>) {
                taskRunning = false
                if (taskArray.isEmpty()) {
                    onError(IllegalArgumentException("load lapp error isEmpty.."))
                    return
                }
                engineTasks.map { task -> task.addTasks(lappId, taskArray) }
                requestEngineSearch("fatherTask", lappId, requestId)
            }
        })
    }

    /**
     * The order matters here. requestId is bumped and running coroutines are cancelled, so pending
     * callbacks from the old search see a mismatch. Engine state, rows and counters are then
     * reset, and only after that does fetchNextPage start again from the first engine.
     */
    private fun startNewSearch(query: String) {
        word = query
        ++requestId
        searchRunning = false
        resetEngineTasks()
        scope.coroutineContext.cancelChildren()
        dataList.clear()
        updateEngineCounters()
        adapter.notifyDataSetChanged()
        fetchNextPage("start", false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_actionbar_back -> finish()
            R.id.global_search_delete -> editText.setText("")
            R.id.global_search_commit -> doSearch()
            // Shows the cursor again after doSearch hid it.
            R.id.global_search_edit -> (v as EditText).isCursorVisible = true
            R.id.add_engine -> LappSearchEngineActivity.start(this)
            R.id.engine_guide -> NormalBrowserActivity.open("http://static.lapphelp.example/lapp/help/search_media.html", "搜索帮助")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments are injected into word before super.onCreate runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // While a load is in flight, the action is left unconsumed. Any other action is consumed
        // without starting a search.
        if (!canLoad()) return false
        if (actionId == EditorInfo.IME_ACTION_SEARCH) doSearch()
        return true
    }

    override fun onPause() {
        super.onPause()
        // Cancels any running page fetch when the activity pauses. The scope stays usable for
        // later searches.
        scope.coroutineContext.cancelChildren()
    }

    override fun onResume() {
        super.onResume()
        LappSiteManager.getInstance().enable(this)
        // The enabled engine list is read again on every resume and replaces engineTasks.
        EngineLoadTask(WeakReference(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * loadEngines calls onStart first, then onSuccess or onError.
     */
    interface SearchCallback {
        fun onStart()

        fun onError(err: Throwable)

        fun onSuccess(taskArray: ArrayList<String>)
    }

    /**
     * Reads the enabled engines off the main thread. The weak reference means onPostExecute does
     * nothing once the activity is gone. It renders the engines, resets the counters and then
     * calls restoreWord, in that order, because a search needs a current engine.
     */
    class EngineLoadTask(private val activityRef: WeakReference<LappSearchMediaActivity>) :
        AsyncTask<String?, Void?, ArrayList<LappStatus>>() {
        override fun doInBackground(vararg params: String?): ArrayList<LappStatus> {
            return DatabaseProvider.getSearchEngineDao().getEnabled() as ArrayList<LappStatus>
        }

        override fun onPostExecute(list: ArrayList<LappStatus>?) {
            super.onPostExecute(list)
            val activity = activityRef.get()
            if (activity != null) {
                activity.renderEngineResults(list!!)
                activity.updateEngineCounters()
                activity.restoreWord()
            }
        }
    }
}
