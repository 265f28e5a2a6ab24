/*
 * Shows a list of video items plus up to five rows of category tabs, all parsed from one remote
 * document. Each load cancels earlier jobs, parses the document on the IO dispatcher, then reads
 * the "fm_node" rules from info. The "list" rules fill the adapter and record the next-page URL in
 * loadedUrl, which onLoadMore follows. The "category" rules fill categoryMap, which
 * bindCategoryViews turns into tabs. Tapping a tab clears the list and starts a fresh load from
 * that tab's URL. categoryMap and selectedIndexes keep their contents across these loads.
 */
package app.lapp.category

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.model.BannerItem
import app.data.model.ItemGroup
import app.data.model.NamedUrl
import app.dialog.util.SearchResultFacade
import app.html.transform.NodeResolver
import e.n.a.k.d.e.smallprogram.SmallProgramBaseFragment
import app.ui.holder.LappVideoListAdapter
import app.util.getResourceId
import com.jalsaria.app.R
import com.jalsaria.app.ui.lapp.view.model.SmallProgramFmModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

/**
 * 应用程序视图分类的片段类。
 *
 * 该片段管理加载、显示和处理应用程序中视频分类的交互。
 * 它与 RecyclerView 集成以根据分类显示视频，并管理分类选择和 UI 更新。
 */
class LappCategoryFragment : SmallProgramBaseFragment<BannerItem>() {
    /**
     * 伴生对象，包含创建片段实例的工厂方法。
     */
    companion object {
        /**
         * 创建 LappCategoryFragment 新实例的静态方法。
         *
         * @param fmModel 配置片段的模型。
         * @return 配置了给定模型的 LappCategoryFragment 实例。
         */
        fun newInstance(fmModel: SmallProgramFmModel) = LappCategoryFragment().apply {
            // The configuration model is stored under the key "model" in the fragment arguments.
            val bundle = Bundle().apply {
                putParcelable("model", fmModel)
            }
            arguments = bundle
        }
    }

    /**
     * RecyclerView，用于显示视频列表。
     */
    internal lateinit var mRecyclerView: RecyclerView

    /**
     * 处理视频列表显示的适配器。
     */
    private lateinit var mAdapter: LappVideoListAdapter

    /**
     * 保存视频数据的列表。
     */
    internal lateinit var mDataList: ArrayList<ItemGroup>

    /**
     * 保存在后台执行的各个作业的列表。
     */
    private val jobs = mutableListOf<Job>()

    /**
     * 包含选定分类索引的映射。
     * 键是分类的索引，值是选择的索引。
     */
    private val selectedIndexes = hashMapOf(0 to 0, 1 to 0, 2 to 0, 3 to 0, 4 to 0)

    /**
     * 包含分类的映射。
     * 键是分类的索引，值是 NamedUrl 对象的列表。
     */
    private val categoryMap = LinkedHashMap<Int, MutableList<NamedUrl>>()

    /**
     * 获取片段布局的 ID。
     *
     * @return 片段布局的 ID。
     */
    override fun getLayoutId() = R.layout.fragment_lapp_view_category

    /**
     * 根据指定的行刷新分类。
     *
     * @param line 分类的索引。
     * @param videos 分类视频名称和 URL 的列表。
     */
    fun refreshCategory(line: Int, videos: MutableList<NamedUrl>) {
        debugPrint("=================== 刷新分类[$line]开始 ====================", ex = 4)
        debugPrint("Refresh category: line ==> $line lineSize ${videos.size}", ex = 4)
        // An existing row with the same number of tabs is updated in place rather than rebound.
        // For example, if row 0 holds [A, B, C] and a reload yields [A, B, C] with new URLs, each
        // URL is swapped in without touching the views.
        if (categoryMap.containsKey(line) && categoryMap[line] != null && categoryMap[line]!!.size == videos.size) {
            categoryMap[line]?.let { origin ->
                for (i in origin.indices) {
                    // Only an entry whose name matches at the same position is replaced, so a
                    // renamed tab keeps its old entry.
                    if (origin[i].name == videos[i].name) {
                        debugPrint("Refresh category last: name =  ${origin[i].name} url = ${origin[i].url}")
                        // This mutates the list object the click listeners read from, so a later
                        // tap loads the new URL even though the row is not rebound.
                        origin[i] = videos[i]
                        debugPrint("Refresh category new: name = ${videos[i].name} url = ${videos[i].url}")
                        debugPrint("Refresh end", ex = 5)
                    }
                }
            }
        } else {
            // A row whose size changed is replaced and all rows are rebound. An empty result is
            // ignored, so the previous tabs stay visible.
            if (videos.isNotEmpty()) {
                debugPrint("add new category: index = $line", ex = 3)
                categoryMap[line] = videos
                bindCategoryViews()
            }
        }
        categoryMap.forEach {
            debugPrint("category : lineKey => ${it.key} valueCount => ${it.value.size}", ex = 1)
        }
        debugPrint("=================== 刷新分类[$line]结束 ====================", ex = 4)
    }

    /**
     * 重置给定视图中的所有分类选择。
     *
     * @param viewCategory 要重置选择的根视图。
     */
    private fun resetSelection(viewCategory: View) {
        // Each category row has exactly 20 tab views, numbered 0 to 19, and all of them are
        // cleared here.
        for (i in 0..19) {
            val textView = viewCategory.findViewById<TextView>(
                getResourceId(
                    requireContext(),
                    "tv_small_program_screen$i"
                )
            )
            textView.isSelected = false
        }
    }

    /**
     * 处理加载失败。
     *
     * @param error 加载失败时显示的错误消息。
     */
    override fun onLoadFail(error: String) {
        mAdapter.showFailure(error)
    }

    /**
     * 在视频数据准备好时进行处理。
     *
     * @param data 加载的视频项目列表。
     */
    override fun onDataReady(data: ArrayList<BannerItem>) {
        mAdapter.addLoadedItems(data)
    }

    /**
     * 从给定的 JSON 节点解析分类，并更新 UI 和视频列表。
     *
     * @param resource 文档资源。
     * @param node 包含分类数据的 JSON 节点。
     */
    private fun parseCategory(resource: Document, node: JSONObject?) {
        node ?: return
        val category = node.optJSONObject("category") ?: return
        // The "view" mode selects how rows are built. An unknown or missing mode leaves
        // categoryMap unchanged.
        when (category.optString("view")) {
            "normal" -> {
                val viewNormal = category.optJSONObject("normal") ?: return debugPrint(
                    "分类: category normal is null for optJSONArray"
                )
                // In "normal" mode, each matched element becomes one row, and its index is the row
                // number. The "elements" array is required here.
                val elements =
                    NodeResolver.resolve(resource, viewNormal.optJSONArray("elements")!!) as Elements
                elements.forEachIndexed { index, element ->
                    val videoList = mutableListOf<NamedUrl>()
                    // Each row is parsed relative to its own element. The 20 passed here matches
                    // the 20 tab views each row has.
                    videoList += SearchResultFacade.instance.parseNodeItems(
                        element, viewNormal.optJSONObject("element")?.optJSONArray("elements"),
                        viewNormal.optJSONObject("element")?.optJSONObject("element"), 20, config
                    )
                    refreshCategory(index, videoList)
                }
            }

            "single" -> {
                val viewSingle: JSONArray = category.optJSONArray("single") ?: return debugPrint(
                    "分类: category single is null for optJSONArray"
                )
                // In "single" mode, each array entry describes one row parsed against the whole
                // document. Null entries are skipped, but rows keep their array positions as row
                // numbers.
                for (index in 0 until viewSingle.length()) {
                    val node = viewSingle.optJSONObject(index) ?: continue
                    val videoList = mutableListOf<NamedUrl>()
                    videoList += SearchResultFacade.instance.parseNodeItems(
                        resource, node.optJSONArray("elements"), node.optJSONObject("element"), 20,
                        config
                    )
                    refreshCategory(index, videoList)
                }
            }

            "plus" -> {
                val viewPlus: JSONArray = category.optJSONArray("plus") ?: return debugPrint(
                    "分类: category plus is null for optJSONArray"
                )
                for (index in 0 until viewPlus.length()) {
                    val videoList = mutableListOf<NamedUrl>()
                    // In "plus" mode, each inner array is parsed on its own without the document.
                    // A non-array entry skips that row.
                    videoList += SearchResultFacade.instance.parseItems((viewPlus.optJSONArray(index) ?: continue), 20, config)
                    refreshCategory(index, videoList)
                }
            }
        }
    }

    /**
     * 从给定的 JSON 数据解析视频列表并更新视频列表。
     *
     * @param resource 文档资源。
     * @param node 包含视频列表数据的 JSON 节点。
     * @param url 视频数据的 URL。
     */
    private fun parseList(resource: Document, node: JSONObject?, url: String) {
        // A missing "list" node throws here, before parseCategory runs. loadDocument catches it
        // and reports it through loadError.
        val videoList = node?.optJSONObject("list")
            ?: throw IllegalArgumentException("node error -> fm_node -> list")
        val items = ArrayList<BannerItem>()
        items += SearchResultFacade.instance.parseMediaItems(
            resource, videoList.optJSONArray("elements"), videoList.optJSONObject("element"), 0, config)
        // The next-page URL is extracted from the current document and becomes the address that
        // onLoadMore loads.
        loadedUrl = SearchResultFacade.instance.extractText(resource, videoList.optJSONArray("nextUrl"))
        currentUrl = url
        debugPrint("requestUrl = $url")
        debugPrint("currUrl = $currentUrl")
        debugPrint("nextUrl = $loadedUrl")
        loadSuccess(items)
    }

    /**
     * 从指定的 URL 加载文档并更新视频列表和 UI。
     *
     * @param url 要加载的文档的 URL。
     */
    private fun loadDocument(url: String) {
        // Earlier loads are cancelled first, so a stale response from a previous tab or page
        // cannot reach the adapter after a newer request starts.
        cancelJobs()
        startLoad()
        jobs += GlobalScope.launch(Dispatchers.Main) {
            runCatching {
                // The document is parsed off the main thread. A result that is not a Document
                // fails the cast and ends in onFailure.
                withContext(Dispatchers.IO) { NodeResolver.parseDocument(url, extra, HashMap()) } as Document
            }.onSuccess { resource ->
                try {
                    // List parsing runs before category parsing, so a broken list also skips the
                    // category update for this load.
                    val node = info.optJSONObject("fm_node")
                        ?: throw IllegalArgumentException("node error this -> fm_node")
                    parseList(resource, node, url)
                    parseCategory(resource, node)
                } catch (e: Exception) {
                    e.printStackTrace()
                    loadError(e)
                }
            }.onFailure { e ->
                if (e !is CancellationException) loadError(e)
            }
        }
    }

    /**
     * 在视图销毁时调用。
     * 取消所有作业。
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // This stops pending loads from touching the adapter or views after the view is gone.
        cancelJobs()
    }

    /**
     * 在恢复时调用。
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * 初始化片段的 RecyclerView 和适配器。
     */
    override fun onInitView() {
        val view = rootView ?: return
        // The same list instance is handed to the adapter, so the adapter's additions and clears
        // act on this list.
        mDataList = ArrayList()
        mRecyclerView =
            view.findViewById(R.id.fm_small_program_category_recycler)
        mRecyclerView.setHasFixedSize(true) // 设置 Item 增加、移除不会改变布局的大小
        mRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = LappVideoListAdapter(mDataList, requireContext(), loadMoreHandler)
        mRecyclerView.adapter = mAdapter
        mAdapter.layoutType = model.view
        // The page size equals the span count of the chosen layout type.
        mAdapter.pageSize = mAdapter.getSpanCount(mAdapter.layoutType)
        // Until the first load finishes, the current URL is the model's starting address.
        currentUrl = model.address
    }

    /**
     * 启动视频数据的加载。
     */
    override fun onLoadData() {
        loadDocument(model.address)
    }

    /**
     * 加载更多视频数据。
     */
    override fun onLoadMore() {
        // This loads the next-page URL recorded by the last parseList call.
        loadDocument(loadedUrl)
    }

    /**
     * 启动加载过程。
     */
    override fun onLoadStart() {
        mAdapter.showLoading()
    }

    /**
     * 取消所有挂起的作业。
     */
    private fun cancelJobs() {
        jobs.forEach { it.cancel() }
    }

    /**
     * 根据刷新的分类更新分类视图 UI。
     */
    fun bindCategoryViews() {
        // Rows are rebound in key order. Keys of 5 or more have no container and are skipped.
        categoryMap.forEach { entry ->
            if (entry.key < 5) {
                // A missing root view ends the whole binding, not just this row.
                val binding = rootView ?: return
                binding.findViewById<View>(
                    getResourceId(
                        requireContext(),
                        "item_small_program_classify_screen${entry.key}"
                    )
                )?.apply container@{
                    visibility = View.VISIBLE
                    // Unused tabs are hidden first. For example, 7 entries hide tabs 7 to 19. With
                    // 20 or more entries this range is empty.
                    for (i in entry.value.size..19) {
                        findViewById<TextView>(
                            getResourceId(requireContext(), "tv_small_program_screen$i")
                        ).visibility = View.GONE
                    }
                    // Entries beyond the twentieth are not shown because only 20 tab views exist.
                    entry.value.forEachIndexed { index, screen ->
                        if (index < 20) {
                            findViewById<TextView>(
                                getResourceId(
                                    requireContext(),
                                    "tv_small_program_screen${index}"
                                )
                            ).apply {
                                visibility = View.VISIBLE
                                text = screen.name
                                // Each row keeps its own selected index, which starts at 0, so the
                                // first tab of every row is highlighted until the user taps
                                // another.
                                isSelected = selectedIndexes[entry.key] == index
                                setOnClickListener {
                                    // Only this row's selection changes. The other rows keep their
                                    // highlighted tab.
                                    selectedIndexes[entry.key] = index
                                    resetSelection(this@container)
                                    isSelected = true
                                    //开启等待加载中动画
                                    mAdapter.clearModels()
                                    mAdapter.showLoading()
                                    //将url置为空，才能加载列表第一页数据
                                    loadedUrl = ""
                                    debugPrint("onclick category item name = ${entry.value[index].name} - position = $index")
                                    // The URL is read at tap time, so any in-place replacement
                                    // made by refreshCategory is picked up.
                                    loadDocument(entry.value[index].url)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
