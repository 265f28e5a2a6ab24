/*
 * Searches a lapp site and shows the results, driven by a JSON search config that LappSiteManager
 * returns for the intent's searchKey. A query fetches an HTML document on the IO dispatcher
 * through a named connector, parses it into BannerItem results with SearchResultFacade, and hands
 * them to the base class's handleSuccess. Paging rests on shared state: searchText holds the
 * next-page URL pulled from each result page, and searchHint holds the URL just fetched. A query
 * with a word clears searchText and uses the "first" connector; a page load passes searchText as
 * the URL with an empty word and uses "later". Keyword chips come from the config's key_plus
 * entries plus hot words that may be fetched from key_address.
 */
package com.jalsaria.app.ui.lapp.view.search

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ResourceIds
import app.html.transform.NodeResolver
import app.dialog.util.LappPageHelper
import app.dialog.util.LappSiteManager
import app.dialog.util.SearchResultFacade
import app.ui.holder.LappVideoListAdapter
import app.data.model.BannerItem
import app.data.model.ItemGroup
import app.lapp.search.SearchHistoryController
import app.lapp.search.SearchHistoryStore
import app.util2.AndroidUtils
import app.util2.NetworkUtils2
import app.util2.UrlUtils
import com.jalsaria.app.R
import com.jalsaria.app.ui.lapp.view.base.BaseLappSearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.nodes.Document as HtmlDocument
import org.json.JSONObject

/** Lapp 搜索结果页。 */
class LappViewSearchActivity : BaseLappSearchActivity<BannerItem>(), View.OnClickListener,
    TextView.OnEditorActionListener {

    /**
     * Caches views by id for findCachedView, so each id is looked up with findViewById only once.
     */
    private val viewCache8 = hashMapOf<Int, View>()

    /**
     * Both extras are read with !!, so the activity must be started with lappId and searchKey set,
     * as start does.
     */
    private val lappId by lazy { intent.getStringExtra("lappId")!! }

    private val searchKey by lazy { intent.getStringExtra("searchKey")!! }

    private lateinit var recyclerView: RecyclerView

    private lateinit var deleteButton: ImageView

    private lateinit var adapter: LappVideoListAdapter

    private lateinit var dataList: ArrayList<ItemGroup>

    /**
     * Every config read below goes through this object; the "search" and "keyword" nodes are its
     * two top-level branches.
     */
    private val searchConfig by lazy { LappSiteManager.getInstance().getSearch(searchKey) }

    /**
     * Comes from keyword.key_hint.submit and is false when either node is absent; performSearch
     * uses it to decide whether an empty box submits the hint.
     */
    private val submitOnHint by lazy {
        searchConfig.optJSONObject("keyword")
            ?.optJSONObject("key_hint")?.optBoolean("submit") ?: false
    }

    private val hintText by lazy {
        searchConfig.optJSONObject("keyword")
            ?.optJSONObject("key_hint")?.optString("text") ?: ""
    }

    override fun getLayoutId(): Int = R.layout.activity_lapp_view_search

    override fun initView() {
        initViews()

        // Activates the lapp, and finishes the activity if activation fails.
        if (!validateSearchData(lappId)) {
            finish()
        }

        dataList = arrayListOf()

        recyclerView = findViewById(R.id.small_program_search_recycler)
        editText = findViewById(R.id.global_search_edit)
        findViewById<TextView>(R.id.global_search_commit).setOnClickListener(this)
        deleteButton = findViewById(R.id.global_search_delete)
        deleteButton.setOnClickListener(this)
        findViewById<ImageView>(R.id.search_actionbar_back).setOnClickListener(this)

        editText.setOnClickListener(this)
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        editText.addTextChangedListener(searchTextWatcher)
        editText.setOnEditorActionListener(this)

        // The history and hot-word panel reports chosen words through keywordListener and shares
        // the screen with the result list through setListVisible.
        val searchDefault = findCachedView(ResourceIds.global_search_default_layout)
        searchDefaultView = SearchHistoryController(this, searchDefault, keywordListener, "")

        recyclerView.setHasFixedSize(true)
        adapter = LappVideoListAdapter(dataList, this, loadCallback)
        recyclerView.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        recyclerView.adapter = adapter

        val searchNode = searchConfig.optJSONObject("search")

        // search_view sets the adapter's layout type, and the page size follows the span count for
        // that layout.
        adapter.layoutType = searchNode.optInt("search_view")
        adapter.pageSize = adapter.getSpanCount(adapter.layoutType)
        // keyword holds the configured search_address, which is the URL for the first page of
        // every new query.
        keyword = searchNode.optString("search_address")

        plusConsole("searchKey: $searchKey")

        plusConsole("firstUrl: $keyword")

        plusConsole("search data: $searchConfig")

        plusConsole("search hint: $hintText")

        showSoftInput()
    }

    override fun initData() {
        loadKeywords()
    }

    /**
     * Loads the next page: the URL is the next-page link stored in searchText and the word is
     * empty, so searchConnectRequest picks the "later" connector.
     */
    override fun loadData() {
        requestSearch(searchText, "")
    }

    override fun requestData() {
        adapter.showLoading()
    }

    /**
     * Allows a search only when the network is up and enough time has passed since
     * lastRequestTime, which only performSearch sets.
     */
    fun checkSearchAllowed(): Boolean {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络异常, 请查看网络连接", Toast.LENGTH_SHORT).show()
            return false
        }

        val intervalSeconds = searchConfig.optJSONObject("search")
            ?.optInt("search_interval") ?: 0
        // A missing or non-positive search_interval becomes 1 second. With search_interval 3, a
        // search 2500 ms after the last one is refused and one at 3001 ms is allowed.
        val finalInterval = if (intervalSeconds <= 0) 1 else intervalSeconds
        val elapsed = System.currentTimeMillis() - lastRequestTime

        return if (elapsed > finalInterval * 1000) {
            true
        } else {
            Toast.makeText(
                this, "请不要频繁搜索，时间间隔为${finalInterval}秒", Toast.LENGTH_SHORT
            ).show()
            false
        }
    }

    /**
     * A tapped history or hot word goes through fillSearchText and then the normal editor-action
     * path.
     */
    private val keywordListener = object : SearchHistoryController.OnSearchWordListener {
        override fun onSearchWord(keyWord: String, type: String) {
            fillSearchText(keyWord)
        }
    }

    /**
     * Builds the hot-word chips: the static key_plus entries first, then any items parsed from the
     * remote key_address page.
     */
    private fun loadKeywords() {
        val keywordNode = searchConfig.optJSONObject("keyword")

        val keyUrl = keywordNode?.optString("key_address") ?: ""
        // The default of 6 applies only when the keyword node is absent; if the node exists
        // without key_limit, optInt gives 0.
        val keyLimit = keywordNode?.optInt("key_limit") ?: 6

        val keyWordList = arrayListOf<SearchFlowLayout.FlowModel>()

        val keyPlus = keywordNode?.optJSONArray("key_plus")
        if (keyPlus != null) {
            for (index in 0 until keyPlus.length()) {
                val item = keyPlus.optJSONObject(index) ?: continue
                val name = item.optString("name")
                val icon = item.optString("address") ?: ""
                // Entries with an empty name are dropped, while an empty address is kept.
                if (!TextUtils.isEmpty(name)) {
                    keyWordList.add(SearchFlowLayout.FlowModel(name, icon))
                }
            }
        }

        // Without an http(s) key_address, only the static entries are shown and nothing is
        // fetched.
        if (TextUtils.isEmpty(keyUrl) || !UrlUtils.hasHttpPrefix(keyUrl)) {
            showKeywordFlow(keyWordList)
            return
        }

        // Parse and fetch errors are logged, and the static entries are still shown in both
        // outcomes.
        scope.launch(Dispatchers.Main) {
            runCatching {
                withContext(Dispatchers.IO) {
                    val connectKey = keywordNode!!.optString("key_connect")
                    NodeResolver.parseDocument(
                        keyUrl,
                        LappSiteManager.getInstance().getConnector(connectKey),
                        hashMapOf()
                    )
                }
            }.onSuccess { keyNode ->
                try {
                    appendKeyNodes(keyNode, keywordNode, keyLimit, keyWordList)
                } catch (error: Exception) {
                    plusConsole("plus hot key error: ${error.message} ", false, 5)
                }
                showKeywordFlow(keyWordList)
            }.onFailure { error ->
                plusConsole("plus hot key error: ${error.message} ", false, 5)
                showKeywordFlow(keyWordList)
            }
        }

        // Runs right after the launch, before the fetch completes; because a configured hint is
        // set here, showKeywordFlow leaves it in place.
        if (!TextUtils.isEmpty(hintText)) {
            editText.hint = hintText
        }
    }

    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            sequence: CharSequence?, start: Int, count: Int, after: Int
        ) {
            // ignore
        }

        override fun onTextChanged(
            sequence: CharSequence?, start: Int, before: Int, count: Int
        ) {
            if (sequence != null) {
                deleteButton.visibility = if (sequence.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        // fillSearchText sets hasMore before calling setText, so the change it makes is consumed
        // here without switching panels. Otherwise, clearing the box brings back the history panel
        // and hides the result list.
        override fun afterTextChanged(editable: Editable?) {
            if (hasMore) {
                hasMore = false
                return
            }

            val textValue = editText.text.toString()
            if (TextUtils.isEmpty(textValue.trim())) {
                setListVisible(true)
            }
        }
    }

    override fun onClick(view: View?) {
        if (view == null) return
        when (view.id) {
            // Clearing the text fires the watcher, which hides this button and shows the history
            // panel.
            R.id.global_search_delete -> editText.setText("")
            R.id.global_search_edit -> (view as EditText).isCursorVisible = true
            R.id.search_actionbar_back -> finish()
            R.id.global_search_commit -> performSearch()
        }
    }

    /**
     * Returns false while the lapp is not resumed, so the action is not consumed; otherwise every
     * action is consumed, though only IME_ACTION_SEARCH starts a search.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (!isLappResumed()) {
            return false
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch()
        }
        return true
    }

    /**
     * When the box is empty but a hint is showing, the hint is submitted only if submit is on and
     * a configured hint text exists; otherwise a toast asks for a keyword.
     */
    private fun performSearch() {
        if (!checkSearchAllowed()) return

        var textValue = editText.text.toString().trim()
        val hintValue = editText.hint

        if (TextUtils.isEmpty(textValue) && hintValue != null && !TextUtils.isEmpty(
                hintValue.toString()
            )
        ) {
            if (submitOnHint && !TextUtils.isEmpty(hintText)) {
                editText.setText(hintValue.toString())
            } else {
                Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show()
                return
            }
        }

        editText.isCursorVisible = false
        // The text is read again so that a hint copied into the box is the value used; if both
        // text and hint were empty, the next check returns without a message.
        textValue = editText.text.toString()

        if (TextUtils.isEmpty(textValue)) return

        hideSoftInput()
        setListVisible(false)

        // The query is saved to history and the panel is refreshed before the request, and
        // lastRequestTime then starts the interval that checkSearchAllowed checks.
        SearchHistoryStore.addHistory(this, textValue)
        searchDefaultView.refreshHistory()

        lastRequestTime = System.currentTimeMillis()
        requestSearch(keyword, textValue)
    }

    /**
     * Paging stops when no next-page URL was found, or when the next-page URL equals the URL just
     * fetched.
     */
    override fun isFinished(): Boolean {
        return TextUtils.isEmpty(searchText) || searchHint == searchText
    }

    /**
     * Opens the detail page configured as search_detail for the tapped result, passing its URL,
     * title and image.
     */
    fun onSearchItemSelected(itemModel: BannerItem) {
        val detailName = searchConfig.optJSONObject("search")
            .optString("search_detail")
        LappPageHelper.instance.openMediaPage(
            this,
            lappId,
            itemModel.url,
            detailName,
            itemModel.title,
            itemModel.imageUrl,
            isDebugEnabled()
        )
    }

    override fun renderData(data: ArrayList<BannerItem>) {
        adapter.addLoadedItems(data)
        adapter.loadMoreDelayed(recyclerView)
    }

    /**
     * Throws when keyword.key_node is absent; the caller logs the error and shows the keywords it
     * already has.
     */
    private fun appendKeyNodes(
        keyNode: HtmlDocument,
        keywordNode: JSONObject?,
        keyLimit: Int,
        keyWordList: ArrayList<SearchFlowLayout.FlowModel>
    ) {
        if (keywordNode == null || keywordNode.optJSONObject("key_node") == null) {
            throw IllegalArgumentException("keyWord -> node error.")
        }

        val keyNodeJson = keywordNode.optJSONObject("key_node")
        val elementList = keyNodeJson.optJSONArray("elements")
        val elementJson = keyNodeJson.optJSONObject("element")
        val lappConfig = LappSiteManager.getInstance()
        val keyFilter = searchConfig.optJSONObject("keyword")
            .optString("key_filter")
        val filterConfig = lappConfig.findFilter(keyFilter)
        val parsedItems = SearchResultFacade.instance.parseTagItems(
            keyNode, elementList, elementJson, keyLimit, filterConfig
        )
        keyWordList.addAll(parsedItems)
    }

    /**
     * Throws when search.search_node is absent; requestSearch routes that to handleError.
     */
    private fun appendSearchNodes(root: HtmlDocument, searchNode: JSONObject?, url: String) {
        if (searchNode == null || searchNode.optJSONObject("search_node") == null) {
            throw IllegalArgumentException("search -> node error.")
        }

        val itemList = arrayListOf<BannerItem>()
        val nodeJson = searchNode.optJSONObject("search_node")
        val elementList = nodeJson.optJSONArray("elements")
        val elementJson = nodeJson.optJSONObject("element")
        val lappConfig = LappSiteManager.getInstance()
        val searchFilter = searchConfig.optJSONObject("search")
            .optString("search_filter")
        val filterConfig = lappConfig.findFilter(searchFilter)
        val parsedItems = SearchResultFacade.instance.parseMediaItems(
            root, elementList, elementJson, 0, filterConfig
        )
        itemList.addAll(parsedItems)

        // Stores the link found with the nextUrl rules as the next page to load, and records the
        // current URL so isFinished can detect a page that links to itself.
        searchText = SearchResultFacade.instance.extractText(
            root, nodeJson.optJSONArray("nextUrl")
        )
        searchHint = url

        val requestLog = "requestUrl ==> $url current ==> $searchText nextUrl ==> $searchText"
        plusConsole(requestLog)

        handleSuccess(itemList)
    }

    /**
     * A non-empty word starts a new query: the list is emptied and searchText is cleared before
     * the coroutine starts, so searchConnectRequest sees no stored next page and selects the
     * "first" connector.
     */
    private fun requestSearch(url: String, word: String) {
        startRequest()

        val searchLog = "request search: word = $word url = $url"
        plusConsole(searchLog)

        if (!TextUtils.isEmpty(word)) {
            dataList.clear()
            adapter.notifyDataSetChanged()
            searchText = ""
        }

        scope.launch(Dispatchers.Main) {
            runCatching {
                withContext(Dispatchers.IO) { searchConnectRequest(word, url) }
            }.onSuccess { root ->
                try {
                    appendSearchNodes(root, searchConfig.optJSONObject("search"), url)
                } catch (error: Exception) {
                    handleError(error)
                }
            }.onFailure { error ->
                handleError(error)
            }
        }
    }

    /**
     * Runs on the IO dispatcher. A missing connector key or connector config throws, and that
     * error reaches handleError through requestSearch's runCatching.
     */
    private fun searchConnectRequest(word: String, url: String): HtmlDocument {
        val searchNode = searchConfig.optJSONObject("search")
        val isFirst = shouldRequestSearch(word)

        val connectNode = searchNode.optJSONObject("search_connect")
        // isFirst is true only when searchText is empty and the word is not. A new query "abc"
        // uses search_connect.first, and a page load with an empty word uses search_connect.later.
        val connectKey = connectNode?.optString(if (isFirst) "first" else "later")

        if (connectKey.isNullOrEmpty()) {
            throw IllegalArgumentException("connect -> first or later")
        }

        val params = hashMapOf<String, Any>(
            "word" to word,
            "requestUrl" to url,
            "originalUrl" to searchNode.optString("search_address")
        )

        plusConsole("request search connectKey = $connectKey -- isFirst = ${shouldRequestSearch(word)}")

        val connectConfig = LappSiteManager.getInstance().findConnectorConfig(connectKey)

        if (connectConfig != null) {
            // Builds a separate JSONObject from the config's string form, so the object passed to
            // parseDocument is not the stored config instance.
            val connector = JSONObject(connectConfig.toString())
            plusConsole("request search connectData = $connector")
            return NodeResolver.parseDocument(url, connector, params)
        }

        throw IllegalArgumentException("connect -> first or later error")
    }

    /**
     * The flag refers to the history panel: true shows history and hides the results, and false
     * does the reverse.
     */
    private fun setListVisible(visible: Boolean) {
        recyclerView.visibility = if (visible) View.GONE else View.VISIBLE
        searchDefaultView.setVisibility2(if (visible) View.VISIBLE else View.GONE)
    }

    override fun findCachedView(id: Int): View {
        return viewCache8.getOrPut(id) { findViewById(id) }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Activates the lapp again on every resume and closes the screen if that fails.
     */
    override fun onResume() {
        super.onResume()
        if (!LappSiteManager.getInstance().activateLapp(lappId)) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * An empty list leaves both the panel and the hint unchanged.
     */
    private fun showKeywordFlow(keyWords: ArrayList<SearchFlowLayout.FlowModel>) {
        if (keyWords.isEmpty()) return
        searchDefaultView.showHotWords(keyWords)
        if (TextUtils.isEmpty(hintText)) {
            // With no configured hint, a random chip's key becomes the hint, since last() of a
            // shuffled copy is a random element.
            editText.hint = keyWords.shuffled().last().key
        }
    }

    override fun showError(error: String) {
        adapter.showFailure(error)
        adapter.loadMoreDelayed(recyclerView)
    }

    private fun validateSearchData(lappId: String): Boolean {
        val lappManager = LappSiteManager.getInstance()

        return if (lappManager.activateLapp(lappId)) {
            true
        } else {
            AndroidUtils.showToast(this, "search data error.")
            false
        }
    }

    /**
     * Checks the interval here and again inside performSearch. lastRequestTime does not change in
     * between, so both checks give the same answer.
     */
    private fun fillSearchText(word: String) {
        if (!checkSearchAllowed()) return

        hasMore = true
        editText.setText(word.trim())
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * The argument is the search word, not a URL.
     */
    private fun shouldRequestSearch(url: String): Boolean {
        return TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(url)
    }

    companion object {
        /**
         * Supplies both extras that the lazy lappId and searchKey fields require.
         */
        fun start(context: Context, lappId: String, searchKey: String) {
            val intent = Intent(context, LappViewSearchActivity::class.java)
            intent.putExtra("lappId", lappId)
            intent.putExtra("searchKey", searchKey)
            context.startActivity(intent)
        }
    }
}
