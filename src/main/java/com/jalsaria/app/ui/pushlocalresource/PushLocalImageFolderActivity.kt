/*
 * Shows the media entries of one named folder in a grid, with a popup menu that sorts them by date
 * or by name or starts a slideshow. On each resume it shows a progress view, registers on the
 * event bus and asks ThumbnailManager to load images. The folder list comes back through
 * requestMediaStoreData, which keeps the folder whose name equals the title extra, builds the grid
 * adapter and switches to the loaded state. The adapter and both comparators work on the shared
 * folderModel.entries list in place, so a sort followed by notifyDataSetChanged redraws the grid
 * in the new order. Taps on a cell or on the slideshow item open PushLocalImageActivity, and
 * onPause undoes the bus registration and closes any open popup.
 */
package com.jalsaria.app.ui.pushlocalresource

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import app.resource.ids.ResourceIds
import app.bus.EventBus
import app.localmusic.ThumbnailManager
import app.cache.model.CacheIndex
import app.util2.DrawableUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.squareup.otto.Subscribe
import com.gyf.immersionbar.ImmersionBar
import com.jalsaria.app.R
import com.jalsaria.app.base.BaseActionBarActivity
import java.util.Collections
import java.util.Comparator

class PushLocalImageFolderActivity : BaseActionBarActivity() {

    private lateinit var mInflater: LayoutInflater
    private lateinit var mAdapter: FolderGridAdapter

    private var folderTitle: String = ""
    /**
     * Starts as an empty CacheIndex and is replaced only when an event holds a folder with a
     * matching name, so until then the grid has nothing to show.
     */
    private var folderModel: CacheIndex = CacheIndex()

    private lateinit var mGridView: GridView // 展示图片的控件
    private lateinit var mProgress: View // 进度条

    private lateinit var mAnchor: View // 菜单锚点
    private var popupWindow: PopupWindow? = null // 弹出的菜单

    private lateinit var mImmersionBar: ImmersionBar

    private var STATE_LOADING = 0
    private val STATE_LOADED = 1
    /**
     * Only the two state values do anything; any other value leaves both views as they are. The
     * loaded state also attaches the item click listener.
     */
    fun updateState(state: Int) {
        if (state == STATE_LOADING) { // 加载中
            mProgress.setVisibility(View.VISIBLE)
            mGridView.setVisibility(View.GONE)
        } else if (state == STATE_LOADED) { // 加载完成
            mProgress.setVisibility(View.GONE)
            mGridView.setVisibility(View.VISIBLE)
            mGridView.setOnItemClickListener(itemClickListener) // 添加预览大图的监听事件
        }
    }

    /**
     * Each tap rebuilds the popup through showPopupWindow, then shows it under mAnchor only while
     * the activity is resumed.
     */
    private val menuClickListener = View.OnClickListener {
        showPopupWindow()
        val popup = popupWindow
        if (null != popup && this@PushLocalImageFolderActivity.isActivityResumed()) {
            popup.showAsDropDown(mAnchor, 0, 0)
        }
    }

    /**
     * Any exception from sorting or from starting the slideshow is swallowed, and the popup is
     * dismissed on every path afterwards.
     */
    private val popupClickListener = View.OnClickListener { v ->
        var viewId: Int? = v?.id
        try {
            when {
                viewId == R.id.media_folder_popup_time -> {
                    Collections.sort(folderModel.entries, DateComparator())
                    // The date comparator sorts oldest first, so reversing gives newest first;
                    // entries with equal dates also end up in reverse of their sorted order.
                    folderModel.entries.reverse()
                    mAdapter.notifyDataSetChanged()
                }
                viewId == R.id.media_folder_popup_name -> {
                    // Names are compared with String.compareTo, so the order is by UTF-16 code
                    // units and is case-sensitive, for example "B" sorts before "a".
                    Collections.sort(folderModel.entries, NameComparator())
                    mAdapter.notifyDataSetChanged()
                }
                // A slideshow needs at least two entries; it starts at position 0 with the flag
                // set to true, and with zero or one entry a toast is shown instead.
                viewId == R.id.media_folder_popup_slide -> if (folderModel.entries.size > 1) {
                    PushLocalImageActivity.companion.start(this@PushLocalImageFolderActivity, folderTitle, 0, true)
                } else {
                    Toast.makeText(this@PushLocalImageFolderActivity, getString(R.string.slideshow_one_pic_err), Toast.LENGTH_SHORT).show()
                    popupWindow?.dismiss()
                }
            }
        } catch (e: Exception) {
            // 排序或跳转失败时忽略，菜单照常关闭
        }

        popupWindow?.dismiss()
    }


    // 为Item类设置点击监听器
    private val itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        if (this@PushLocalImageFolderActivity.isActivityResumed()) { // activity正在运行
            // Opens the single-item view at the tapped position with the flag set to false, using
            // the folder's own name, which equals folderTitle once a match was found.
            if (folderModel.entries != null &&
                folderModel.entries.size >= position
            ) { // 判断数据集是否为空，并且取出数据源的范围
                val folderName = folderModel.name
                PushLocalImageActivity.companion.start(this@PushLocalImageFolderActivity, folderName, position, false)
            }
        }
    }

    /**
     * 创建排序与幻灯片播放的弹出菜单
     */
    @SuppressLint("InflateParams")
    private fun showPopupWindow() {

        // A new layout and PopupWindow are built on every call and replace the previous
        // popupWindow reference; the layout is inflated with no parent.
        val popupLayout = layoutInflater.inflate(R.layout.media_folder_popup_layout, null)

        val timeRB = popupLayout.findViewById<TextView>(R.id.media_folder_popup_time);
        val nameRB = popupLayout.findViewById<TextView>(R.id.media_folder_popup_name);
        val slideRB = popupLayout.findViewById<TextView>(R.id.media_folder_popup_slide);
        DrawableUtils.setCompoundDrawables(this, timeRB, R.drawable.media_folder_popup_time_normal, -1, -1, -1, R.color.sub_text_gray_2_main_text_color);
        DrawableUtils.setCompoundDrawables(this, nameRB, R.drawable.media_folder_popup_name_normal, -1, -1, -1, R.color.sub_text_gray_2_main_text_color);
        DrawableUtils.setCompoundDrawables(this, slideRB, R.drawable.media_folder_popup_slide_normal, -1, -1, -1, R.color.sub_text_gray_2_main_text_color);

        timeRB.setOnClickListener(popupClickListener);
        nameRB.setOnClickListener(popupClickListener);

        // For a folder with no images, the view with the name-line id and the slideshow item are
        // hidden, and the slideshow item gets no click listener.
        if (folderModel.containsNoImage()) {
            val nameView = popupLayout.findViewById<View>(ResourceIds.media_folder_popup_name_line);
            nameView.visibility = View.GONE
            slideRB.visibility = View.GONE
        } else {
            slideRB.setOnClickListener(popupClickListener);
        }

        // The popup is focusable and touchable outside, and it has a transparent background
        // drawable, so a tap outside it closes it.
        popupWindow = PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.let {
            it.setTouchable(true)
            it.setOutsideTouchable(true)
            it.setFocusable(true)
            it.setBackgroundDrawable(ColorDrawable(0))
        }

    }


    /**
     * 适配器
     */
    inner class FolderGridAdapter : BaseAdapter() {
        /**
         * A null entries list shows as an empty grid.
         */
        override fun getCount(): Int {
            return if (folderModel.entries == null) {
                0
            } else folderModel.entries.size
        }

        override fun getItem(position: Int): Any? {
            return if (folderModel.entries == null) {
                null
            } else folderModel.entries.get(position) as Any
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // When a new cell is inflated, its ImageView is stored in the tag, so a recycled cell
            // is bound without another lookup.
            val view = convertView
                ?: mInflater.inflate(R.layout.media_folder_grid_item, parent, false).apply {
                    tag = findViewById<ImageView?>(R.id.media_folder_gridview_item)
                }

            val mediaFileModel = folderModel.entries.get(position)

            val iv = view.tag as ImageView
            // Clearing the image keeps a recycled cell from showing the previous picture while the
            // new one loads; it also leaves cells blank for types that are neither image nor
            // video.
            iv.setImageDrawable(null)
            val type = mediaFileModel.mimeType
            var request: RequestBuilder<Drawable>

            if (type.contains("image")) {
                //显示图片的配置
                request = Glide.with(this@PushLocalImageFolderActivity).load(StringBuilder().append("file://").append(mediaFileModel.path).toString())
            } else if (type.contains("video")) {
                val file = ThumbnailManager.getThumbnailFile(this@PushLocalImageFolderActivity, mediaFileModel.path)
                request = Glide.with(this@PushLocalImageFolderActivity).load(file)
            } else {
                return view
            }
            request.into(iv)

            return view
        }
    }

    /**
     * 按日期进行排序
     */
    inner class DateComparator : Comparator<CacheIndex.Entry> {
        /**
         * Orders by date added, oldest first. Equal dates return 0, so Collections.sort, being
         * stable, keeps their existing order.
         */
        override fun compare(o1: CacheIndex.Entry, o2: CacheIndex.Entry): Int {
            val size1 = o1.dateAdded
            val size2 = o2.dateAdded
            return if (size1 == size2) {
                0
            } else if (size1 > size2) {
                1
            } else {
                -1
            }
        }
    }

    /**
     * 按名称进行排序
     */
    inner class NameComparator : Comparator<CacheIndex.Entry> {
        override fun compare(o1: CacheIndex.Entry, o2: CacheIndex.Entry): Int {
            val name1 = o1.name
            val name2 = o2.name
            return name1.compareTo(name2)
        }
    }

    companion object {

        /**
         * A null or empty title is ignored, because onCreate requires the "title" extra to be
         * non-null.
         */
        fun start(context: Context, title: String) {
            if (TextUtils.isEmpty(title)) {
                return;
            }
            val intent = Intent(context, PushLocalImageFolderActivity::class.java);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_image_folder)
        val title = intent.getStringExtra("title")!!
        folderTitle = title
        setTitle(title)
        // Sets a white status bar with dark icons.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarColor(R.color.white)
        mImmersionBar.statusBarAlpha(0.0f)
        mImmersionBar.statusBarDarkFont(true, 0.2f)
        mImmersionBar.init()
        mInflater = LayoutInflater.from(this)
        mGridView = findViewById(R.id.media_folder_gridview)
        mProgress = findViewById(R.id.media_folder_progress)
        mAnchor = findViewById(R.id.media_folder_menu_anchor)
        // The tinted right icon of the action bar opens the sort and slideshow menu.
        setRightIcon(DrawableUtils.tintDrawable(resources.getDrawable(R.drawable.media_popup_right), resources.getColorStateList(R.color.main_text_black_2_gray)), menuClickListener)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        // Unregistering here stops folder events while paused; the handler also checks
        // isActivityResumed in case one is already being delivered.
        EventBus.getInstance().unregister(this)
        popupWindow?.dismiss()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Every resume shows the progress view again and reloads the images, so returning to the
        // screen refreshes the folder.
        updateState(STATE_LOADING)
        EventBus.getInstance().register(this)
        ThumbnailManager.getInstance().loadImages(this, true)
    }


    @Subscribe
    fun requestMediaStoreData(mediaStoreImageEvent: ThumbnailManager.FolderEvent) {
        // Drops events that arrive while the activity is not resumed.
        if (!isActivityResumed()) return
        val folders = mediaStoreImageEvent.folders
        if (folders != null) {
            // The loop does not stop at the first match, so when several folders share the title,
            // the last one wins. If none matches, folderModel keeps its earlier value.
            for (fm in folders) {
                if (fm.name == folderTitle) {
                    this.folderModel = fm;
                }
            }
            // A new adapter is built for every event, so the grid always reads the folderModel
            // chosen above.
            mAdapter = FolderGridAdapter()
            mGridView.adapter = mAdapter
            mGridView.onItemClickListener = itemClickListener
            updateState(STATE_LOADED)
        }
    }
}
