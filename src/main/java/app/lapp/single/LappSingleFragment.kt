/*
 * Shows one list of media items for a small-program model by loading HTML pages and parsing them
 * with the JSON node rules in info. loadPage fetches a document off the main thread, and parseList
 * turns its "fm_node" list section into BannerItem values and stores the next page address in
 * loadedUrl, which onLoadMore then requests. The load hooks pass loading, data and failure states
 * on to the LappVideoListAdapter. A SupervisorJob scope on the main dispatcher runs each load, and
 * its children are cancelled when the view is destroyed.
 */
package app.lapp.single

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.model.BannerItem
import app.data.model.ItemGroup
import app.dialog.util.SearchResultFacade
import app.html.transform.NodeResolver
import e.n.a.k.d.e.smallprogram.SmallProgramBaseFragment
import app.ui.holder.LappVideoListAdapter
import com.jalsaria.app.R
import com.jalsaria.app.ui.lapp.view.model.SmallProgramFmModel
import org.jsoup.nodes.Document
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LappSingleFragment : SmallProgramBaseFragment<BannerItem>() {

    /**
     * A SupervisorJob keeps one failed load from cancelling the scope or the other loads.
     */
    private val job = SupervisorJob()

    private val scope = CoroutineScope(Dispatchers.Main + job)

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: LappVideoListAdapter

    private lateinit var dataList: ArrayList<ItemGroup>

    private var cache4: HashMap<*, *>? = null

    companion object {

        /**
         * The model goes into the arguments under the key "model".
         */
        fun newInstance(model: SmallProgramFmModel) = LappSingleFragment().apply {
            arguments = Bundle().apply { putParcelable("model", model) }
        }
    }

    override fun clearCache() {
        cache4?.clear()
    }

    override fun onLoadFail(errorInfo: String) {
        adapter.showFailure(errorInfo)
    }

    override fun onDataReady(items: ArrayList<BannerItem>) {
        adapter.addLoadedItems(items)
    }

    /**
     * A missing "fm_node" or a missing "list" object inside it raises IllegalArgumentException,
     * which loadPage catches and reports through loadError. Items come from the "elements" and
     * "element" rules starting at index 0, and "nextUrl" gives the address that the next
     * onLoadMore fetches.
     */
    private fun parseList(html: Document?, fmNode: JSONObject?, url: String) {
        if (fmNode == null) {
            throw IllegalArgumentException("node error -> fm_node -> list")
        } else {
            val list = fmNode.optJSONObject("list")
            if (list == null) {
                throw IllegalArgumentException("node error -> fm_node -> list")
            } else {
                val videoItems: java.util.ArrayList<BannerItem> =
                    java.util.ArrayList<BannerItem>()
                videoItems.addAll(
                    SearchResultFacade.instance.parseMediaItems(
                        html,
                        list.optJSONArray("elements"),
                        list.optJSONObject("element"),
                        0,
                        config
                    )
                )
                loadedUrl =
                    SearchResultFacade.instance.extractText(html, list.optJSONArray("nextUrl"))
                currentUrl = url
                debugPrint("requestUrl = $url")
                debugPrint("currUrl = $currentUrl")
                debugPrint("nextUrl = $loadedUrl")
                loadSuccess(videoItems)
            }
        }
    }

    /**
     * Only the document fetch runs on the IO dispatcher; parsing and adapter updates stay on the
     * main thread.
     */
    private fun loadPage(url: String) {
        startLoad()

        // Cancelling from onDestroyView also ends up in onFailure, and the CancellationException
        // check keeps that from being reported as a load error.
        scope.launch(Dispatchers.Main) {
            runCatching {
                withContext(Dispatchers.IO) {
                    NodeResolver.parseDocument(
                        parseUrl = url,
                        httpEntry = extra,
                        params = HashMap()
                    )
                }
            }.onSuccess { html ->
                try {
                    // runCatching wraps only the fetch, so exceptions from parsing are caught here
                    // instead, or they would escape the coroutine.
                    parseList(html, info.optJSONObject("fm_node"), url)
                } catch (e: Exception) {
                    e.printStackTrace()
                    loadError(e)
                }
            }.onFailure { e ->
                if (e !is CancellationException) loadError(e)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_lapp_view_single

    /**
     * The lateinit fields are assigned only here and only when rootView is set, so the load hooks
     * depend on this having run. pageSize follows the span count of the model's layout type, and
     * currentUrl starts at the model's address.
     */
    override fun onInitView() {
        rootView?.let {
            dataList = ArrayList<ItemGroup>()
            recyclerView = it.findViewById(R.id.fm_small_program_single_recycler)
            recyclerView.setHasFixedSize(true)
            adapter =
                LappVideoListAdapter(dataList, requireContext(), loadMoreHandler)
            recyclerView.layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL, false
            )
            recyclerView.adapter = adapter
            adapter.layoutType = model.view
            adapter.pageSize = adapter.getSpanCount(adapter.layoutType)
            currentUrl = model.address
        }
    }

    override fun onLoadData() {
        loadPage(model.address)
    }

    override fun onLoadMore() {
        loadPage(loadedUrl)
    }

    override fun onLoadStart() {
        adapter.showLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the job's children stops in-flight loads, so they do not reach the adapter after
        // the view is gone; the scope itself stays usable when the view is made again.
        job.cancelChildren()
        clearCache()
    }

    override fun onResume() {
        super.onResume()
    }
}
