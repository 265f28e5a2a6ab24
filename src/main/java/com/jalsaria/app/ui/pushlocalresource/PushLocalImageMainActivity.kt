/*
 * Lists local media folders in a grid and opens a folder's screen when one is tapped. While
 * resumed, the activity is registered on the event bus and asks ThumbnailManager to load images.
 * The folders come back as a FolderEvent, replace mediaFolders and refresh FolderGridAdapter,
 * which reads that same list for its count, items and rows. updateViewState switches between a
 * loading spinner, the grid and an empty hint, starting at loading in onCreate. onCreate must run
 * before any event or adapter call, because the adapter, the views and the inflater are lateinit
 * fields set there.
 */
package com.jalsaria.app.ui.pushlocalresource

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.bus.EventBus
import app.localmusic.ThumbnailManager
import app.cache.model.CacheIndex

import com.jalsaria.app.R
import com.jalsaria.app.base.BaseActionBarActivity
import com.jalsaria.app.widget.EmptyRelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.gyf.immersionbar.ImmersionBar
import com.squareup.otto.Subscribe

class PushLocalImageMainActivity : BaseActionBarActivity() {
    /**
     * Loading state code, 0, which updateViewState matches alongside stateContent and stateEmpty.
     */
    private var loadingState = 0

    private val stateContent = 1

    private val stateEmpty = 2

    private lateinit var emptyLayout: EmptyRelativeLayout

    private lateinit var gridView: GridView

    private lateinit var loadingProgress: LinearLayout

    /**
     * Shared by the click listener and the adapter. It starts empty so the grid count is 0 before
     * the first event, and it is only ever replaced as a whole.
     */
    private var mediaFolders: List<CacheIndex> = ArrayList()

    private lateinit var adapter: FolderGridAdapter

    private lateinit var inflater: LayoutInflater

    private lateinit var immersionBar: ImmersionBar

    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        if (isActivityResumed() && mediaFolders.size > position) {
            val folder = mediaFolders[position]
            val folderName: String = folder.name
            PushLocalImageFolderActivity.start(this@PushLocalImageMainActivity, folderName)
        }
    }

    /**
     * Makes exactly one of the spinner, the grid or the empty layout visible; any other state code
     * leaves visibility unchanged.
     */
    fun updateViewState(state: Int) {
        when (state) {
            loadingState -> {
                loadingProgress.visibility = View.VISIBLE
                gridView.visibility = View.GONE
                emptyLayout.visibility = View.GONE
            }
            stateContent -> {
                loadingProgress.visibility = View.GONE
                gridView.visibility = View.VISIBLE
                emptyLayout.visibility = View.GONE
            }
            stateEmpty -> {
                loadingProgress.visibility = View.GONE
                gridView.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.local_pic_title)
        setContentView(R.layout.activity_local_image_main)

        immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarAlpha(0f)
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.init()

        emptyLayout = findViewById<EmptyRelativeLayout>(R.id.push_media_empty)
        gridView = findViewById(R.id.forscreen_gridview)
        loadingProgress = findViewById(R.id.forscreen_loading_progress)
        adapter = FolderGridAdapter()
        gridView.adapter = adapter
        gridView.onItemClickListener = itemClickListener
        inflater = LayoutInflater.from(this)
        // The spinner stays up until the first FolderEvent arrives after onResume.
        updateViewState(loadingState)
        emptyLayout.setHintText(R.string.push_image_empty_hint)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        // Pairs with the registration in onResume, so folder events are only received while the
        // activity is resumed.
        EventBus.getInstance().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getInstance().register(this)

        val thumbnailManager = ThumbnailManager.getInstance()
        // Each resume asks for a new load; the result comes back as a FolderEvent handled by
        // requestMediaStoreImageData.
        thumbnailManager.loadImages(this, false)
    }

    // Shows the loaded folders, or the empty hint once nothing more is coming and none were found.
    @Subscribe
    fun requestMediaStoreImageData(mediaStoreImageEvent: ThumbnailManager.FolderEvent) {
        if (isActivityResumed()) {
            val folders = mediaStoreImageEvent.folders
            if (folders != null) {
                mediaFolders = folders
                // The adapter reads mediaFolders directly, so notifying after the swap is what
                // makes the grid redraw with the new folders.
                adapter.notifyDataSetChanged()
                updateViewState(stateContent)
            }
            // With preLoad false and no folders, this replaces the content state set just above,
            // so a non-null empty list shows the empty hint rather than an empty grid.
            if (!mediaStoreImageEvent.preLoad && mediaFolders.isEmpty()) {
                updateViewState(stateEmpty)
            }
        }
    }

    /**
     * Backs the grid with mediaFolders and uses each position as the item id.
     */
    inner class FolderGridAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return mediaFolders.size
        }

        override fun getItem(position: Int): Any {
            return mediaFolders[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            if (view == null) {
                // Only a new row is inflated and has its views looked up; the holder kept in the
                // tag lets recycled rows skip findViewById.
                view = inflater.inflate(R.layout.forscreen_grid_item, parent, false)
                val holder = FolderViewHolder()
                holder.folderName = view.findViewById(R.id.forscreen_grid_item_foldername)
                holder.fileCount = view.findViewById(R.id.forscreen_grid_item_filecount)
                holder.bigImage = view.findViewById(R.id.forscreen_grid_item_image0)
                view.tag = holder
            }
            val folderInfo = mediaFolders[position]
            val holder = view!!.tag as FolderViewHolder
            holder.folderName.text = folderInfo.name
            // The count is the folder's number of entries formatted through R.string.bracket; for
            // example, 12 entries fills that string with "12".
            holder.fileCount.text = getString(R.string.bracket, folderInfo.entries.size.toString())
            // Cleared first because the row may be recycled; without this, a folder whose cover
            // can't be loaded would keep showing the previous folder's image.
            holder.bigImage.setImageDrawable(null)
            if (folderInfo.entries.size > 0) {
                // The first entry is the cover. An image MIME type is loaded from its path as a
                // file URI, and a video uses its thumbnail file when one exists. Any other type,
                // or a video without a thumbnail, leaves the cover empty.
                val file = folderInfo.entries[0]
                val contentType = file.mimeType
                var requestBuilder: RequestBuilder<Drawable>? = null
                if (contentType.contains("image")) {
                    requestBuilder = Glide.with(this@PushLocalImageMainActivity).load("file://" + file.path)
                } else {
                    val thumbnailFile = ThumbnailManager.getThumbnailFile(
                        this@PushLocalImageMainActivity,
                        file.path
                    )
                    if (contentType.contains("video") && thumbnailFile != null) {
                        requestBuilder = Glide.with(this@PushLocalImageMainActivity).load(thumbnailFile)
                    }
                }
                requestBuilder?.into(holder.bigImage)
            }
            return view!!
        }

        inner class FolderViewHolder {

            lateinit var folderName: TextView

            lateinit var fileCount: TextView

            lateinit var bigImage: ImageView

        }

    }


}
