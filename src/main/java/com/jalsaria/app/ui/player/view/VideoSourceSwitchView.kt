/*
 * Shows live play sources as checkable rows and reports the one the user taps. Callers fill
 * livePlayUrls through setLivePlayUrl and then call refreshAdapter so the inner SourceAdapter
 * redraws from that list. A tap stores the position in selectItem, shows the source name in the
 * header and calls sourceListener. getView then checks and bolds only the row at selectItem. A
 * long press copies that row's playUrl only when the application reports debug mode.
 */
package com.jalsaria.app.ui.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import app.util2.AndroidUtils
import com.jalsaria.app.R
import com.jalsaria.app.SnailApplication
import com.jalsaria.app.live.LivePlayUrl

class VideoSourceSwitchView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private var nameView: TextView? = null
    private var listView: ListView? = null
    private var sourceAdapter: SourceAdapter? = null
    private var livePlayUrls = arrayListOf<LivePlayUrl>()
    /**
     * This is the index into livePlayUrls of the checked row. It starts at 0, so the first row is
     * drawn checked before any tap. A value past the end of the list leaves no row checked.
     */
    var selectItem = 0

    fun refreshAdapter() {
        sourceAdapter?.notifyDataSetChanged()
    }

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        // With a null context nothing is inflated, so nameView, listView and sourceAdapter stay
        // null and the safe calls on them, including refreshAdapter, do nothing.
        if (context == null) return
        LayoutInflater.from(context)
            .inflate(R.layout.layout_player_land_video_source, this)
        findViewById<ImageView>(R.id.iv_source_close)
        nameView = findViewById(R.id.tv_source_name)
        listView = findViewById<ListView>(R.id.source_list).also { lv ->
            lv?.onItemClickListener = this
            lv?.onItemLongClickListener = this
        }
        sourceAdapter = SourceAdapter().also { sA ->
            listView?.adapter = sA
        }
        nameView?.text = ""
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    interface OnSourceSelectedListener {
        fun onSourceSelected(position: Int, url: LivePlayUrl)
    }

    var sourceListener: OnSourceSelectedListener? = null


    inner class SourceAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return livePlayUrls.size
        }

        override fun getItem(position: Int): Any {
            return livePlayUrls.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Rows are recycled. A new row stores its SourceViewHolder in its tag, and a reused
         * convertView reads it back. Every call rewrites the text, checked state and bold flag, so
         * nothing carries over from the row's previous position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var holder: SourceViewHolder
            var view: View?
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_variety_part_land, null)
                holder = SourceViewHolder()
                holder.checkBox = view.findViewById<CheckBox>(R.id.cb_cache_pager)
                holder.setLabel(view.findViewById<TextView>(R.id.tv_label))
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as SourceViewHolder
            }
            val playUrl = livePlayUrls.get(position)
            holder.checkBox.text = playUrl.name
            holder.checkBox.isChecked = position == selectItem
            val tp = holder.checkBox.getPaint();
            tp.isFakeBoldText = holder.checkBox.isChecked
            return view
        }

    }

    class SourceViewHolder {
        lateinit var checkBox: CheckBox
        fun setLabel(tv: TextView) {
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var holder: SourceViewHolder
        // Only rows built by getView carry a SourceViewHolder tag, so any other view is ignored.
        if (view == null || view.tag !is SourceViewHolder) return
        holder = view.tag as SourceViewHolder
        holder.checkBox.isChecked = false
        selectItem = position
        nameView?.text = livePlayUrls.get(position).name
        sourceListener?.onSourceSelected(position, livePlayUrls.get(position))
        // This redraws every row, so the previously checked one is cleared and the new position
        // comes out checked and bold.
        refreshAdapter()
    }

    override fun onItemLongClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ): Boolean {
        if (SnailApplication.instance.isDebug) {
            val url = livePlayUrls.get(position).playUrl
            AndroidUtils.copyToClipboard(context, url, true)
            Toast.makeText(context, url, Toast.LENGTH_LONG).show()
        }
        // Returning true consumes the long press in every build, including when debug mode is off.
        return true
    }

    fun setLivePlayUrl(livePlayUrl: ArrayList<LivePlayUrl>) {
        // This appends to the current list rather than replacing it, so passing the same sources
        // twice lists them twice. New rows appear only after refreshAdapter.
        livePlayUrls.addAll(livePlayUrl)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }
}
