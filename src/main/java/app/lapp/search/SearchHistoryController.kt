/*
 * Binds a search screen's hot words and stored search history to views inside rootView, and
 * reports each chosen word to the listener together with the fixed type. History rows and all
 * delete actions share one click handler. Deletions go through SearchHistoryStore, and then
 * refreshHistory reloads the store into historyItems, which the list adapter reads. Construction
 * looks up the views, wires the listeners and builds the adapter, and building the adapter
 * performs the first refresh.
 */
package app.lapp.search

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.adapter.BaseListAdapter
import com.jalsaria.app.R
import com.jalsaria.app.ui.lapp.view.search.SearchFlowLayout

class SearchHistoryController(
    private val context: Context,
    private val rootView: View,
    val listener: OnSearchWordListener,
    val type: String
) {

    /**
     * Tells the clickable views apart by id; row and delete views carry their history entry as a
     * String tag, which bindView sets.
     */
    private val clickListener = View.OnClickListener {
        when (it?.id) {
            R.id.ll_global_search_list_item -> {
                val key = it.tag as String
                listener.onSearchWord(key, type)
            }

            R.id.fl_history_delete -> {
                val key = it.tag as String
                SearchHistoryStore.removeHistory(it.context, key)
                refreshHistory()
            }

            R.id.global_default_history_delete -> {
                SearchHistoryStore.clearHistory(it.context)
                refreshHistory()
            }
        }
    }

    private var hotSearchLayout: LinearLayout = rootView.findViewById(R.id.ll_hot_search)

    private var hotWordFlowLayout: SearchFlowLayout =
        rootView.findViewById(R.id.global_search_hotword_list)

    private var historyList: ListView = rootView.findViewById(R.id.global_search_history_list)

    private var footerView: View = rootView.findViewById(R.id.view_footer)

    private var headerView: View = rootView.findViewById(R.id.view_header)

    private var historyTitleView: View = rootView.findViewById(R.id.global_search_history_title)

    /**
     * The adapter holds this list itself, so refreshHistory refills it in place instead of
     * replacing it.
     */
    private val historyItems = ArrayList<String>()

    /**
     * Assigned in setupHistoryAdapter; refreshHistory calls notifyHistoryAdapter, so it must not
     * run before that assignment.
     */
    private lateinit var historyAdapter: BaseListAdapter<String>


    fun setVisibility2(visibility: Int) {
        rootView.visibility = visibility
    }

    /**
     * Property initializers and init blocks run in declaration order, so the views looked up above
     * are already set here.
     */
    init {
        hotWordFlowLayout.setListener(object : SearchFlowLayout.ItemClickListener {
            override fun onItemClick(fm: SearchFlowLayout.FlowModel) {
                listener.onSearchWord(fm.key, type)
            }
        })

        val deleteButton: TextView = rootView.findViewById(R.id.global_default_history_delete)
        deleteButton.setOnClickListener(clickListener)
        setupHistoryAdapter()
    }

    /**
     * An empty list changes nothing; otherwise both updates are posted to the views' message
     * queues.
     */
    fun showHotWords(list: List<SearchFlowLayout.FlowModel>) {
        if (list.isNotEmpty()) {
            hotWordFlowLayout.post { hotWordFlowLayout.setItems(list) }
            hotSearchLayout.post { hotSearchLayout.visibility = View.VISIBLE }
        }
    }

    /**
     * A non-empty history shows the title, header, footer and list and copies the entries in
     * stored order, newest first; otherwise those four views are hidden. The adapter is notified
     * in both cases.
     */
    fun refreshHistory() {
        val history = SearchHistoryStore.loadHistory(context)
        if (!history.isNullOrEmpty()) {
            historyList.visibility = View.VISIBLE
            historyTitleView.visibility = View.VISIBLE
            headerView.visibility = View.VISIBLE
            footerView.visibility = View.VISIBLE
            historyItems.clear()
            historyItems.addAll(history)
        } else {
            historyTitleView.visibility = View.GONE
            historyList.visibility = View.GONE
            headerView.visibility = View.GONE
            footerView.visibility = View.GONE
        }
        notifyHistoryAdapter()
    }

    /**
     * The row and its delete frame both take the entry as their tag, which is how the shared
     * handler learns which word was tapped or removed. The closing refresh fills the list as soon
     * as the adapter is attached.
     */
    fun setupHistoryAdapter() {
        historyAdapter = object : BaseListAdapter<String>(
            R.layout.item_lapp_search_history, context,
            historyItems
        ) {
            override fun bindView(view: View, data: String, position: Int) {
                view.findViewById<TextView>(R.id.tv_history_title).text = data
                val layout: LinearLayout =
                    view.findViewById(R.id.ll_global_search_list_item)
                layout.tag = data
                layout.setOnClickListener(clickListener)
                val deleteLayout: FrameLayout =
                    view.findViewById(R.id.fl_history_delete)
                deleteLayout.tag = data
                deleteLayout.setOnClickListener(clickListener)
            }
        }
        historyList.adapter = historyAdapter
        refreshHistory()
    }

    fun notifyHistoryAdapter() {
        Log.v(
            "notifyHistoryAdapter",
            SearchHistoryStore.loadHistory(context).toString()
        )
        historyAdapter.notifyDataSetChanged()
    }

    interface OnSearchWordListener {
        fun onSearchWord(searchWord: String, type: String)
    }
}
