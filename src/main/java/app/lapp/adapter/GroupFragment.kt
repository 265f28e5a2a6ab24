/*
 * Builds a scrolling screen of banner, title and list rows by fetching an HTML page and pulling
 * items out of it with rules read from the "fm_node" object of info. onLoadData passes
 * model.address to loadDocument, which parses the page on the IO dispatcher and then, back on the
 * main thread, runs addBannerItems before addSortGroups, so any banner row comes before the group
 * rows. The finished ComponentInfo list goes to loadSuccess, and errors go to loadError. The
 * onLoadStart, onDataReady and onLoadFail overrides forward to LappVideoAdapter, which onInitView
 * creates, so loading must not begin before onInitView has run.
 */
package app.lapp.adapter

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsaria.app.R
import app.html.transform.NodeResolver
import app.dialog.util.SearchResultFacade
import app.data.model.BannerItem
import app.data.model.ComponentInfo
import app.data.model.IconLabel
import app.data.model.ItemGroup
import app.data.model.ItemList
import com.jalsaria.app.ui.lapp.view.model.SmallProgramFmModel
import e.n.a.k.d.e.smallprogram.SmallProgramBaseFragment
import app.util.chunked
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.nodes.Document

/**
 * 小程序分组页：从网页解析轮播图和分组列表
 */
class GroupFragment : SmallProgramBaseFragment<ComponentInfo>() {

    /**
     * Stores the model as a parcelable under the "model" key of the arguments bundle, so it is
     * kept with the fragment's arguments when the fragment is recreated.
     */
    companion object {
        fun newInstance(
            fmModel: SmallProgramFmModel
        ) = GroupFragment().apply {
            arguments = Bundle().apply {
                putParcelable("model", fmModel)
            }
        }
    }

    /**
     * Set only in onInitView; reading either field earlier throws
     * UninitializedPropertyAccessException, and addSortGroups reads adapter for its span size.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LappVideoAdapter

    /**
     * Handed to the adapter's constructor; the fragment never adds to it directly, and parsed rows
     * reach the adapter through appendData.
     */
    private lateinit var dataList: ArrayList<ComponentInfo>


    /**
     * With a SupervisorJob, one failed child coroutine does not cancel the job, so later loads can
     * still launch in the same scope.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)


    override fun onLoadFail(msg: String) {
        adapter.showError(msg)
    }

    override fun onDataReady(data: ArrayList<ComponentInfo>) {
        adapter.appendData(data)
    }

    override fun getLayoutId() = R.layout.fragment_lapp_view_group


    override fun onDestroyView() {
        super.onDestroyView()
        isShown = false
        // Cancelling the job's children stops an in-flight load from delivering results after the
        // view is gone; the scope stays usable when the view is made again.
        job.cancelChildren()
    }

    /**
     * Collects banner entries from two sources, the fixed entries under banner.plus and the items
     * scraped by the banner.list rules, and adds at most one "banner" component. It returns
     * without adding anything when fm_node or banner is missing.
     */
    private fun addBannerItems(doc: Document, components: ArrayList<ComponentInfo>) {
        val mFmNode = info.optJSONObject("fm_node")
        val mBanner = mFmNode?.optJSONObject("banner")
        mBanner ?: return
        val mBannerArrayList = ArrayList<BannerItem>()
        mBanner.optJSONArray("plus")?.let {
            val size = it.length()
            for (i in 0 until size) {
                val optObject = it.optJSONObject(i)
                val name = optObject.optString("name")
                val url = optObject.optString("url")
                val img = optObject.optString("img")
                // An entry needs both a name and a url, but img may be empty; for example
                // {"name":"A","url":""} is skipped.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) continue
                debugPrint("plus banner success: url = [$url] name = [$name]")
                mBannerArrayList.add(BannerItem(url, name, img, "", ""))
            }
        }
        val mBannerListObject = mBanner.optJSONObject("list")
        mBannerListObject?.let {
            // The value 8 sits in the same argument slot that addSortGroups fills from a group's
            // "limit" setting.
            val mediaItems = SearchResultFacade.instance.parseMediaItems(doc,
                    it.optJSONArray("elements"),
                    it.optJSONObject("element"),
                    8,
                    config)
            for (item in mediaItems) {
                // Scraped banner items need a title and a url, and an image is optional here,
                // unlike the group items below.
                if (TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.url)) continue
                debugPrint("node banner success: url = [${item.url}] name = [${item.title}]")
                mBannerArrayList.add(item)
            }
        }
        // The banner row's count is the size of the merged list, plus entries first and scraped
        // entries after them.
        if (mBannerArrayList.isNotEmpty()) {
            val itemList = ItemList(mBannerArrayList.size, mBannerArrayList)
            components.add(ComponentInfo("banner", 0, itemList, null, null))
        }
    }


    /**
     * Works in two passes. First, each sort.plus entry becomes a title row followed by chunked
     * list rows. Then, when sort.normal exists, each page element matched by its list rule becomes
     * a subgroup handled the same way.
     */
    private fun addSortGroups(doc: Document, components: ArrayList<ComponentInfo>) {
        val mFmNode = info.optJSONObject("fm_node")
        val mSort = mFmNode?.optJSONObject("sort")
        mSort ?: return
        mSort.optJSONArray("plus")?.let {
            val plusSize = it.length()
            for (i in 0 until plusSize) {
                val list = ArrayList<BannerItem>()
                val plusElement = it.optJSONObject(i)
                // optInt returns 0 when "view" is absent, and this raw value is both stored on
                // every list row and turned into a span size by the adapter.
                val spanSize = plusElement.optInt("view")
                var icon = plusElement.optString("icon")
                val groupName = plusElement.optString("name")
                // Seeded from the config, so any name or icon from head below fills only the
                // fields the config left empty.
                val iconLabel = IconLabel(icon, groupName)
                val listObject = plusElement.optJSONObject("list")
                listObject?.let {
                    NodeResolver.selectElements(doc, listObject.optJSONArray("elements"))
                    val mediaItems = SearchResultFacade.instance.parseMediaItems(doc,
                            listObject.optJSONArray("elements"),
                            listObject.optJSONObject("element"),
                            plusElement.optInt("limit"),
                            config
                    )
                    for (item in mediaItems) {
                        // Group items need title, url and imageUrl all non-empty.
                        if (TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.url) || TextUtils.isEmpty(
                                item.imageUrl)
                        ) continue
                        debugPrint("plus group success: name =[${item.title}] url = [${item.url}] img = [${item.imageUrl}]")
                        list.add(item)
                    }
                    // A title row is added only when the group has at least one valid item.
                    if (list.isNotEmpty()) {
                        //plus/head
                        val head = plusElement.optJSONObject("head")
                        head?.let {
                            val headCell = NodeResolver.selectElements(doc, it.optJSONArray("elements"))
                            val headElement = it.optJSONObject("element")

                            val titleGroupName = NodeResolver.selectText(headCell,
                                    headElement?.optJSONArray("name"))
                            val titleIcon = NodeResolver.selectText(headCell,
                                    headElement?.optJSONArray("icon")
                            )
                            if (TextUtils.isEmpty(iconLabel.name) && !TextUtils.isEmpty(titleGroupName))
                                iconLabel.name = titleGroupName
                            if (TextUtils.isEmpty(iconLabel.icon) && !TextUtils.isEmpty(titleIcon))
                                iconLabel.icon = titleIcon
                            debugPrint("plus head name = [${iconLabel.name}] icon = [${iconLabel.icon}]")
                        }
                        components.add(ComponentInfo("title", 0, null, iconLabel, null))
                    }
                    // Each chunk becomes one "list" row that keeps the configured view value,
                    // while ItemGroup gets the chunk's own item count, so a short last chunk
                    // reports fewer items.
                    val spanArrayList = list.chunked(adapter.getSpanSize(spanSize))
                    spanArrayList.forEach { mediaItems ->
                        val chunkSize = mediaItems.size
                        val chunkItems = mediaItems.toMutableList()
                        components.add(ComponentInfo("list",
                                spanSize,
                                null,
                                null,
                                ItemGroup(chunkSize, chunkItems)))
                    }
                }

            }
        }
        // sort.normal
        val normalObject = mSort.optJSONObject("normal")
        // Without sort.normal, only the plus groups are produced.
        normalObject ?: return

        //sort/normal/head
        val normalHead = normalObject.optJSONObject("head")
        // Heading elements for the larger groups, read by the same index i as normalElements in
        // the loop below.
        val normalHeadDoc = NodeResolver.selectElements(doc,
                normalHead?.optJSONArray("elements")
        )

        //sort/normal/provide
        val provide = normalObject.optJSONArray("provide")!!

        val nodeList = normalObject.optJSONObject("list")!!
        //子分组 sort/normal/list 元素 items
        val normalElements = nodeList.run {
            NodeResolver.selectElements(doc, optJSONArray("elements"))
        }
        val nodeListSize = normalElements.size
        for (i in 0 until nodeListSize) {
            // provide holds settings by position, so matched elements past its length are skipped;
            // for example, 5 elements with 3 provide entries process only indices 0 to 2.
            if (provide.length() == 0 || provide.length() <= i) continue
            val e = normalElements[i]
            e ?: continue
            val nodeIndex = provide.optJSONObject(i)
            //分组节点
            val spanElement = nodeList.optJSONObject("element")!!
            val list = ArrayList<BannerItem>()
            val iconLabel = IconLabel("", "")

            val mediaItems = SearchResultFacade.instance.parseMediaItems(e,
                    spanElement.optJSONArray("elements")!!,
                    spanElement.optJSONObject("element")!!,
                    nodeIndex?.optInt("limit"),
                    config
            )
            for (item in mediaItems) {
                if (TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.url) || TextUtils.isEmpty(
                        item.imageUrl)
                ) continue
                debugPrint("plus node success: name =[${item.title}] url = [${item.url}] img = [${item.imageUrl}]")
                list.add(item)
            }
            // The title is filled in order of precedence: the provide entry's name and icon first,
            // then list.head texts taken from e, then normal.head texts from the i-th heading
            // element, and each later source fills only fields still empty.
            if (list.isNotEmpty()) {
                //1.1子分组标题
                nodeIndex?.apply {
                    val groupName = optString("name")
                    val icon = optString("icon")
                    if (!TextUtils.isEmpty(groupName)) iconLabel.name = groupName
                    if (!TextUtils.isEmpty(icon)) iconLabel.icon = icon
                }
                // 元素子分组标题
                // sort.normal.list.head
                nodeList.optJSONObject("head")?.let {
                    val headCell = e
                    val headTextName = NodeResolver.selectText(headCell,
                            it.optJSONArray("name")
                    )
                    val headTextIcon = NodeResolver.selectText(headCell,
                            it.optJSONArray("icon")
                    )
                    if (TextUtils.isEmpty(iconLabel.name) && !TextUtils.isEmpty(headTextName))
                        iconLabel.name = headTextName
                    if (TextUtils.isEmpty(iconLabel.icon) && !TextUtils.isEmpty(headTextIcon))
                        iconLabel.icon = headTextIcon
                }
                //1. 大分组标题
                //fm_node.sort.normal.head.element
                normalObject.optJSONObject("head")?.let {
                    it.optJSONObject("element")?.let {
                        // Checks that heading i exists; with fewer headings than subgroups, the
                        // later subgroups get no big-group heading text.
                        if (normalHeadDoc.isNotEmpty() && !(i > normalHeadDoc.lastIndex)) {

                            val headCellName = normalHeadDoc[i]
                            val headTextName = NodeResolver.selectText(headCellName,
                                    it.optJSONArray("name")
                            )

                            val headCellIcon = normalHeadDoc[i]
                            val headTextIcon = NodeResolver.selectText(headCellIcon,
                                    it.optJSONArray("icon")
                            )
                            if (TextUtils.isEmpty(iconLabel.name) && !TextUtils.isEmpty(headTextName))
                                iconLabel.name = headTextName
                            if (TextUtils.isEmpty(iconLabel.icon) && !TextUtils.isEmpty(headTextIcon))
                                iconLabel.icon = headTextIcon
                        }
                    }
                }
                components.add(ComponentInfo("title", 0, null, iconLabel, null))
            }


            //item per line
            val spanIndex = nodeIndex?.optInt("view").let { if (it == null || it <= 0) null else it }
                    ?: model.view
            val spanArrayList = list.chunked(adapter.getSpanSize(spanIndex))
            spanArrayList.forEach { mediaItems ->
                val spanSize = mediaItems.size
                val spanItemList = mediaItems.toMutableList()
                components.add(ComponentInfo("list",
                        spanIndex,
                        null,
                        null,
                        ItemGroup(spanSize, spanItemList)))
            }


        }

    }

    /**
     * startLoad runs on the main thread before parsing begins, and currentUrl changes only after
     * the rows are built, so a failed load leaves the previous URL in place.
     */
    private fun loadDocument(htmlUrl: String) {
        scope.launch(Dispatchers.Main) {
            startLoad()
            // runCatching covers only the IO parse, and errors raised while building the rows are
            // caught by the inner try and also sent to loadError.
            runCatching {
                /**document*/
                withContext(Dispatchers.IO) {
                    NodeResolver.parseDocument(htmlUrl, extra, HashMap())
                }
            }.onSuccess { doc ->
                try {
                    val components = ArrayList<ComponentInfo>()
                    /**广告条*/
                    addBannerItems(doc, components)
                    /**排序分组*/
                    addSortGroups(doc, components)
                    currentUrl = htmlUrl
                    loadSuccess(components)
                } catch (e: Exception) {
                    e.printStackTrace()
                    loadError(e)
                }
            }.onFailure {
                // Cancelling from onDestroyView surfaces here as a CancellationException, and it
                // is filtered out so a teardown is not shown as a load error.
                if (it !is CancellationException) loadError(it)
            }
        }
    }


    /**
     * Everything here runs only when rootView is non-null; otherwise the lateinit fields stay
     * unset, and findViewById inside apply looks up the view on rootView.
     */
    override fun onInitView() {
        rootView?.apply {

            dataList = ArrayList()

            recyclerView = findViewById(R.id.fm_small_program_group_recycler)
            recyclerView.setHasFixedSize(true)
            adapter = LappVideoAdapter(requireContext(), dataList)
            // A vertical linear list: items are grouped into rows by chunking in addSortGroups and
            // not by a grid layout manager.
            recyclerView.layoutManager = LinearLayoutManager(this@GroupFragment.context)
            recyclerView.adapter = adapter
            currentUrl = model.address
        }
    }

    override fun onLoadStart() {
        adapter.showLoading()
    }

    /**
     * Always reloads from model.address and not from currentUrl.
     */
    override fun onLoadData() {
        val address = model.address
        loadDocument(address)
    }

    /**
     * Empty: the whole page arrives in one load, so there is no paging.
     */
    override fun onLoadMore() {

    }

    override fun onResume() {
        super.onResume()
    }
}
