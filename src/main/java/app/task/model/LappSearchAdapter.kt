/*
 * Shows search results as AppInfo rows plus exactly one extra row: a loading/empty/failure
 * placeholder while the list is empty, otherwise a load-more footer after the last result. Callers
 * report progress through showLoading, loadSuccess and loadFail, which set loadingMore,
 * failMessage and emptyType and then redraw the whole list. More pages are requested by the scroll
 * listener attached with the RecyclerView and by checkLoadMore; both call listener.retry() only
 * when the list cannot scroll further down and the LoadableState is neither loading nor finished.
 * Row clicks go through onClick, which reads the row's AppInfo tag and hands it to openItem.
 */
package app.task.model

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.model.AppInfo
import app.ui.holder.EmptyType
import app.ui.holder.LoadableState
import app.ui.holder.LoadingEmptyViewHolder
import app.ui.holder.LoadingMoreViewHolder
import app.util.loadUrl
import com.jalsaria.app.R
import com.jalsaria.app.ui.lapp.search.LappSearchMediaActivity

class LappSearchAdapter(private val items: ArrayList<AppInfo>, private val context: Context, private val listener: LoadableState) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val logTag = "LappAdapter"
    /**
     * Set true when a page request starts and cleared by loadSuccess or loadFail; while true, the
     * scroll listener will not call retry again.
     */
    var loadingMore = false
    /**
     * Result rows get view type 777 only while this is 777.
     */
    var viewMode = 0
    var failMessage = ""
    var emptyType = EmptyType.EMPTY_TYPE_NORMAL

    /**
     * Opens a detail view only for an AppInfo inside LappSearchMediaActivity; any other tag or
     * context does nothing.
     */
    fun openItem(context: Context, o: Any) {
        if(o is AppInfo){
            if(context is LappSearchMediaActivity)
                context.openDetail(o)
        }
    }
    /**
     * Existing items stay; emptyType only shows up when the list is empty, because only then is
     * the placeholder row used.
     */
    fun loadFail(fail: String) {
        loadingMore = false
        failMessage = fail
        emptyType = EmptyType.EMPTY_TYPE_FAIL
        notifyDataSetChanged()
    }

    fun loadSuccess(data: ArrayList<AppInfo>) {
        loadingMore = false
        failMessage = ""
        // Both empty means the search found nothing; otherwise the page is appended, e.g. 20 items
        // plus 10 gives 30 items and an itemCount of 31.
        if (items.isEmpty() && data.isEmpty()) {
            emptyType = EmptyType.EMPTY_TYPE_NULL
            Log.v(logTag, "loadSuccess")
        } else {
            val lastSize = items.size
            items.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns false only when the first and last rows are both visible, i.e. the whole list fits
     * on screen: with itemCount 5, visible 0..4 gives false, visible 2..4 gives true.
     */
    fun isNotAtBottom(manager: LinearLayoutManager): Boolean {
        val first = manager.findFirstVisibleItemPosition()
        return manager.findLastVisibleItemPosition() + 1 != itemCount || first != 0
    }

    /**
     * One row is always added: the placeholder when empty, otherwise the footer at position
     * items.size.
     */
    override fun getItemCount(): Int {
        return if (items.isEmpty()) 1 else items.size + 1
    }

    // 88: empty/loading state, 89: load-more footer, 777: search engine item
    override fun getItemViewType(position: Int): Int {
        Log.d(logTag, "getItemViewType: " + items.size)
        // The empty check must come first so that position 0 of an empty list becomes the
        // placeholder rather than the footer.
        if (items.isEmpty()) return 88
        if (position >= items.size) return 89
        return when (viewMode) {
            777 -> 777
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Any view type other than 777, 88 or 89 throws NullPointerException naming that type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            777 -> {
                val view = inflater.inflate(R.layout.layout_lapp_video_search_engine, parent, false)
                VideoViewHolder(view)
            }
            88 -> {
                val view0 = inflater.inflate(R.layout.layout_lapp_video_loading_empty, parent, false)
                LoadingEmptyViewHolder(view0)
            }
            89 -> {
                val view2 = inflater.inflate(R.layout.layout_loading_more_data, parent, false)
                LoadingMoreViewHolder(view2)
            }
            else -> throw NullPointerException("No Holder added for ViewType " + viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoViewHolder) {
            val ih = holder
            val kk = context
            val o = items[position]
            ih.bind(kk, position, o, this)
        } else if (holder is LoadingEmptyViewHolder) {
            val ih = holder
            ih.showStatus(emptyType, failMessage)
        } else if (holder is LoadingMoreViewHolder) {
            val ih = holder
            ih.bindStatus(listener)
        }
    }

    /**
     * The listener lives only while attached, so a detached adapter triggers no loads.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(scrollListener)
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Direction of the latest onScrolled call; a load starts only if the user was moving
        // downward.
        private var isScrollingDown = false
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // Loads once scrolling has stopped, the list cannot move down, the footer is the last
            // visible row, the last movement was downward and nothing is loading.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&  // 停止滚动
                !recyclerView.canScrollVertically(1)
            ) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItem = manager.findLastVisibleItemPosition()
                val itemCount = manager.itemCount
                if (lastVisibleItem == itemCount - 1 && isScrollingDown && !listener.isLoading) {
                    // 防止重复加载
                    if (!listener.isFinished && !loadingMore) {
                        Log.v(logTag, "onLoadMore onScrollStateChanged isLoadMoreIng = " + loadingMore)
                        loadingMore = true
                        listener.retry()
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) { // dx水平滚动 ， dy表示竖直滚动
            super.onScrolled(recyclerView, dx, dy)
            // Positive dy is downward; an upward or zero move clears the flag.
            isScrollingDown = dy > 0
        }
    }

    /**
     * Covers loads that no scroll would trigger, such as a first page too short to fill the
     * screen; the check runs 50 ms later on the view's thread.
     */
    fun checkLoadMore(recyclerView: RecyclerView?) {
        if (recyclerView == null) return
        val lm = recyclerView.layoutManager ?: return
        if (lm !is LinearLayoutManager) return
        val manager = lm as LinearLayoutManager
        recyclerView.postDelayed({
            if (!recyclerView.canScrollVertically(1)) {
                // Proceeds when loadingMore is false, or when the whole list fits on screen even
                // though loadingMore is set; the LoadableState must still be idle and unfinished.
                if (!(isNotAtBottom(manager) && loadingMore) && !listener.isLoading) {
                    if (!listener.isFinished) {
                        loadingMore = true
                        listener.retry()
                    }
                }
            }
        }, 50)
    }

    fun onItemChanged(i: Int) {}
    /**
     * Maps view type 777 to 1 and any other type to 0.
     */
    fun getEngineFlag(viewType: Int): Int {
        return when (viewType) {
            777 -> 1
            else -> 0
        }
    }

    /**
     * Only an empty list switches the placeholder to its loading state; with items present only
     * the footer changes.
     */
    fun showLoading() {
        loadingMore = true
        failMessage = ""
        if (items.isEmpty()) emptyType = EmptyType.EMPTY_TYPE_LOAD
        notifyDataSetChanged()
    }

    /**
     * Looks up its views once in init; bind stores the AppInfo as the root view's tag and makes
     * the adapter its click listener, which lets onClick recover the item.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        val cover: ImageView
        @JvmField
        val nameView: TextView
        @JvmField
        val subTextView: TextView
        @JvmField
        val lappNameView: TextView
        @JvmField
        val rootView: LinearLayout
        fun bind(context: Context, position: Int, model: AppInfo, listener: View.OnClickListener) {
            loadUrl(cover, context, model.imageUrl)
            nameView.setText(model.title)
            subTextView.setText(model.subTitle)
            lappNameView.setText(model.appName)
            rootView.setTag(model)
            rootView.setOnClickListener(listener)
        }

        init {
            cover = itemView.findViewById(R.id.iv_image)
            nameView = itemView.findViewById(R.id.tv_name)
            subTextView = itemView.findViewById(R.id.tv_sub_text)
            lappNameView = itemView.findViewById(R.id.tv_lapp_name)
            rootView = itemView.findViewById(R.id.ll_root_view)
        }
    }

    /**
     * Only the listed view ids open an item; a tag that is not AppInfo is ignored by openItem.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.cover_layout,
            R.id.ll_root_view,
            R.id.vide_list_item0,
            R.id.vide_list_item1,
            R.id.vide_list_item2,
            R.id.video_list_tv_item0,
            R.id.video_list_tv_item1 -> {
                val context = v.context
                val tag = v.tag
                openItem(context, tag)
            }
        }
    }
}
