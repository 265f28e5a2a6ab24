/*
 * Shows a list of ItemGroup rows followed by exactly one extra row, which is a status row while
 * models is empty and a load-more footer otherwise. addLoadedItems tops up the last group and
 * splits the remaining items with chunked(pageSize). More data is requested through the
 * LoadableState listener's retry. The request comes from the scroll listener or from
 * loadMoreDelayed, and only when the list is at its bottom and the listener is neither loading nor
 * finished. Row clicks come back through onClick and are forwarded by the view's BannerItem tag to
 * the hosting activity.
 */
package app.ui.holder

import android.content.Context
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.model.BannerItem
import app.data.model.ItemGroup
import app.util.chunked
import com.jalsaria.app.R
import com.jalsaria.app.ui.lapp.view.LappViewActivity
import com.jalsaria.app.ui.lapp.view.search.LappViewSearchActivity

class LappVideoListAdapter(
    val models: ArrayList<ItemGroup>,
    val context: Context,
    val listener: LoadableState
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * View type for every group row; it must be one of the LAYOUT_ constants (1 to 6). Any other
     * value, including the default 0, yields the base adapter's type, and onCreateViewHolder
     * throws for that type.
     */
    var layoutType: Int = 0
    /**
     * Group size in addLoadedItems: new items are chunked by it, and the last group is topped up
     * only while it holds fewer items than this.
     */
    var pageSize: Int = 0
    /**
     * Text state of the status row, which exists only while models is empty.
     */
    private var emptyStatus = EmptyType.EMPTY_TYPE_NORMAL
    /**
     * Keyed by model index; this class only reads and clears it, and hands it to bindThree and
     * bindTwo.
     */
    private val groupedModels = SparseArray<ItemGroup>()
    private val inflater = LayoutInflater.from(context)
    private var errorMessage: String = ""
    private val logTag = "SingleTag"


    private val scrollListener = object : RecyclerView.OnScrollListener() {
        var scrolledDown = false
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // The final row must be visible, the latest scroll step must have been downward,
                // and the listener must be idle and unfinished. Settling at the bottom after
                // scrolling down therefore calls retry.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1 &&
                    scrolledDown && !listener.isLoading() && !listener.isFinished()
                ) {
                    listener.retry()
                }
            }

        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Keeps only the direction of the latest step; a zero dy counts as not downward.
            scrolledDown = dy > 0

        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(scrollListener)
    }


    fun showFailure(fail: String) {
        errorMessage = fail
        emptyStatus = EmptyType.EMPTY_TYPE_FAIL
        notifyDataSetChanged()
    }

    /**
     * Mutates the passed list. Example: pageSize 4, a recorded last group of 3 and 5 new items.
     * The first item fills that group to 4, and the other four stay in the list and become one new
     * group.
     */
    fun addLoadedItems(htmlArrayModel: ArrayList<BannerItem>) {
        // Nothing stored and nothing received switches the status row to the null state; an empty
        // batch with existing groups falls through and adds nothing.
        if (models.isEmpty() && htmlArrayModel.isEmpty()) {
            emptyStatus = EmptyType.EMPTY_TYPE_NULL
            Log.v(logTag, "loadSuccess")
            notifyDataSetChanged()
            return
        }
        Log.v(logTag, "${htmlArrayModel.size} - ${htmlArrayModel.firstOrNull()?.title}")
        if (groupedModels.size() != 0) {
            // Top up the last, not yet full group with new items before the rest is chunked
            val removedItems = ArrayList<BannerItem>()
            htmlArrayModel.forEach { banner ->
                groupedModels.run {
                    for (index in 0 until size()) {
                        val key = keyAt(index)
                        val value = valueAt(index)
                        // SparseArray keys are unique, so at most one entry matches: the one keyed
                        // by the last model index, while it still has room.
                        if (value.items.size < pageSize &&
                            this@LappVideoListAdapter.models.size != 0 &&
                            key == this@LappVideoListAdapter.models.lastIndex
                        ) {
                            // The item list is extended in place, and the model slot gets a new
                            // ItemGroup wrapping that same list.
                            this@LappVideoListAdapter.models[key] =
                                ItemGroup(
                                    value.items.size,
                                    value.items.apply { add(banner) }
                                )
                            removedItems.add(banner)
                        }

                    }
                }
            }
            // Topped-up items are dropped here so that chunking does not add them a second time.
            htmlArrayModel.removeAll(removedItems)
        }
        groupedModels.clear()
        Log.v(logTag, "${htmlArrayModel.size} - ${groupedModels.size()}")

        var modelSize = models.size
        htmlArrayModel.chunked(pageSize).forEach { item ->
            models.add(ItemGroup(item.size, item.toMutableList()))
        }
        notifyDataSetChanged()
    }

    /**
     * Returns false only when the final row is visible and the first row is fully visible. For
     * example, 3 rows with last visible 2 and first fully visible 0 give false.
     */
    fun isNotAtEndOf(manager: LinearLayoutManager): Boolean {
        return !((manager.findLastVisibleItemPosition() + 1 == itemCount)
                && manager.findFirstCompletelyVisibleItemPosition() == 0)
    }


    /**
     * One row beyond the groups: the status row when there are none, otherwise the footer, so 3
     * groups give 4 rows.
     */
    override fun getItemCount(): Int {
        return if (models.isEmpty()) 1 else models.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        Log.d(logTag, "getItemViewType: ${models.size}")
        return when {
            models.isEmpty() -> VT_EMPTY

            position >= models.size -> VT_LOADING
            layoutType !in LAYOUT_ONE..LAYOUT_SEVEN -> super.getItemViewType(position)
            else -> layoutType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, layoutType: Int): RecyclerView.ViewHolder {
        return when (layoutType) {
            VT_EMPTY -> LoadingEmptyViewHolder(
                inflater.inflate(
                    R.layout.layout_lapp_video_loading_empty,
                    parent,
                    false
                )
            )

            LAYOUT_FIVE ->
                VideoListThreeHolder(
                    inflater.inflate(
                        R.layout.layout_lapp_video_movie,
                        parent,
                        false
                    )
                )

            LAYOUT_SIX ->
                VideoListTwoHolder(
                    inflater.inflate(
                        R.layout.layout_lapp_video_tv,
                        parent,
                        false
                    )
                )
            VT_LOADING -> LoadingMoreViewHolder(
                inflater.inflate(
                    R.layout.layout_loading_more_data,
                    parent, false
                )
            )
            LAYOUT_SEVEN -> BannerViewHolder(
                inflater.inflate(
                    R.layout.layout_lapp_video_cover,
                    parent,
                    false
                )
            )
            LAYOUT_ONE ->
                TextItemHolder(
                    inflater.inflate(
                        R.layout.layout_lapp_video_text,
                        parent,
                        false
                    )
                )
            LAYOUT_TWO ->
                ImageTextCardHolder(
                    inflater.inflate(
                        R.layout.layout_lapp_video_text_image_vertical,
                        parent, false
                    )
                )
            LAYOUT_THREE -> ImageTextRowHolder(
                inflater.inflate(
                    R.layout.layout_lapp_video_text_image_horizontal,
                    parent, false
                )
            )
            else -> throw NullPointerException("No Holder added for ViewType $layoutType")
        }

    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.v(logTag, "onBindViewHolder: ${holder.javaClass} - ")
        // Dispatch is by holder class, so the status holders never index models.
        when (holder) {
            is VideoListThreeHolder -> {
                holder.bindThree(context, position, models[position], groupedModels, this)
            }
            is VideoListTwoHolder -> {
                holder.bindTwo(context, position, models[position], groupedModels, this)
            }
            is BannerViewHolder -> {
                holder.bind(context, models[position], this)
            }
            is TextItemHolder -> holder.bind(context, position, models[position], this)
            is ImageTextRowHolder -> holder.bind(
                context, position, models[position], this
            )
            is ImageTextCardHolder -> holder.bind(
                context, position, models[position], this
            )

            is LoadingEmptyViewHolder -> holder.showStatus(emptyStatus, errorMessage)

            is LoadingMoreViewHolder -> {
                holder.bindStatus(listener)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(scrollListener)
    }

    /**
     * Covers a list too short to scroll, which sends no scroll events. After 50 ms retry is called
     * only if the list cannot scroll down, all of it is on screen, and the listener is neither
     * loading nor finished.
     */
    fun loadMoreDelayed(recyclerView: RecyclerView?) {
        if (recyclerView == null) return
        val layoutManager = recyclerView.layoutManager
        if (layoutManager == null || layoutManager !is LinearLayoutManager) return
        val manager = layoutManager
        recyclerView.postDelayed({
            if (recyclerView.canScrollVertically(1) || isNotAtEndOf(manager) ||
                listener.isLoading() || listener.isFinished()
            ) return@postDelayed
            Log.v("dawxwatrwa", "onLoadMore")
            listener.retry()
        }, 50)
    }

    fun getSpanCount(layoutType: Int): Int {
        return when (layoutType) {
            LAYOUT_SIX -> 2
            LAYOUT_FIVE -> 3
            LAYOUT_ONE, LAYOUT_TWO, LAYOUT_THREE, LAYOUT_SEVEN -> 1
            else -> 0
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the shown rows stay stale until the next notify.
     */
    fun clearModels() {
        models.clear()
    }

    /**
     * Handles only BannerItem tags, and only when the context is one of the two list activities;
     * anything else is ignored.
     */
    fun openDetailPage(context: Context, tag: Any) {
        if (tag is BannerItem) {
            when (context) {
                is LappViewActivity -> context.openItem(tag)
                is LappViewSearchActivity -> context.onSearchItemSelected(tag)
            }
        }
    }

    /**
     * Switches to the loading state only when there are no groups, but always refreshes, which
     * rebinds the footer with the listener's current status.
     */
    fun showLoading() {
        if (models.isEmpty())
            emptyStatus = EmptyType.EMPTY_TYPE_LOAD
        notifyDataSetChanged()
    }

    fun setEmptyStatus(emptyType: EmptyType) {
        emptyStatus = emptyType
    }

    companion object {
        const val VT_EMPTY = 88
        const val VT_LOADING = 89
        const val LAYOUT_ONE = 1
        const val LAYOUT_TWO = 2
        const val LAYOUT_THREE = 3
        const val LAYOUT_FIVE = 4
        const val LAYOUT_SIX = 5
        const val LAYOUT_SEVEN = 6
    }

    override fun onClick(view: View?) {
        if (view == null) return
        // Only these row ids open a detail page; other views are ignored.
        when (view.id) {
            R.id.ll_root_view, R.id.cover_layout, R.id.vide_list_item0,
            R.id.vide_list_item1, R.id.vide_list_item2, R.id.video_list_tv_item1,
            R.id.video_list_tv_item0 -> {
                openDetailPage(view.context, view.tag)
            }

        }
    }
}
