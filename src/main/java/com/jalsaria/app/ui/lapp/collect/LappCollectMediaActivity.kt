/*
 * Shows the locally stored lapp media records in a list and lets the user open, select, delete and
 * share them, or import a collection by its sign. Every resume reads all records from the record
 * DAO on a background LoadCollectTask, and that task's completion calls loadCollect. loadCollect
 * only fetches when sign is non-empty: it inserts the fetched entries into the DAO and then starts
 * a second load that reports success. editMode and selectedPositions, which holds indices into
 * collectList, are shared with the adapter, which draws checkboxes from them. Each deletion is
 * followed by a fresh load from the DAO.
 */
package com.jalsaria.app.ui.lapp.collect

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import app.api.ApiClient
import app.api.ConfigManager
import app.http.handler.HttpHeader
import app.http.handler.JsonHttpHandler
import app.lapp.model.MediaRecord
import app.database.DatabaseProvider
import app.list.listener.RecyclerHolderListener
import app.dialog.util.LappPageHelper
import app.dialog.util.LappSiteManager
import app.share.ShareHelper
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.LoadingDialog
import app.util2.AndroidUtils
import com.jalsaria.app.R
import com.jalsaria.app.base.BaseActivity
import com.jalsaria.app.widget.EmptyRelativeLayout
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Acts as click listener for its own toolbar and edit-panel buttons and as the
 * RecyclerHolderListener that the adapter calls back for row clicks and long-presses.
 */
class LappCollectMediaActivity : BaseActivity(), View.OnClickListener, RecyclerHolderListener {

    private lateinit var loadingDialog: LoadingDialog
    private lateinit var emptyLayout: EmptyRelativeLayout
    private lateinit var shareLayout: RelativeLayout
    private lateinit var editButton: TextView
    private lateinit var editPanel: View
    private lateinit var adapter: CollectMediaAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Same instance is handed to the adapter as its data, so LoadCollectTask refills it in place
     * rather than replacing it.
     */
    private var collectList: ArrayList<MediaRecord> = ArrayList()
    /**
     * Positions into collectList, not records; cleared whenever the list is reloaded or edit mode
     * changes, because old indices would no longer match the rows.
     */
    private var selectedPositions: HashSet<Int> = HashSet()
    private var editMode: Boolean = false
    /**
     * Filled by ARouter injection from the route or by the import dialog; a non-empty value means
     * an import is still pending.
     */
    @Autowired
    @JvmField
    var sign: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the first onResume load so that loadCollect can see a routed sign.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_lapp_collect_media)
        LappSiteManager.getInstance().initialize(this)
        findViewById<ImageView>(R.id.actionbar_back).setOnClickListener(this)
        findViewById<TextView>(R.id.edit).setOnClickListener(this)
        findViewById<TextView>(R.id.select_all).setOnClickListener(this)
        findViewById<TextView>(R.id.delete).setOnClickListener(this)
        val viewRoot = findViewById<ViewGroup>(R.id.view_root)
        editPanel = findViewById(R.id.edit_panel)
        editButton = findViewById(R.id.edit)
        shareLayout = findViewById(R.id.share_bookmark)
        shareLayout.setOnClickListener(this)
        emptyLayout = findViewById(R.id.empty_view)
        recyclerView = findViewById(R.id.listview)
        // The adapter is given collectList itself, so in-place changes appear after
        // notifyDataSetChanged.
        adapter = CollectMediaAdapter(this, collectList, this)
        var layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        loadingDialog = LoadingDialog.newInstance()
        findViewById<TextView>(R.id.collect_import).setOnClickListener(ImportClickListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        LappSiteManager.getInstance().enable(this)
        // Reloads from the database on every resume; showToast is false because this is not the
        // result of an import.
        LoadCollectTask(WeakReference(this), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun finish() {
        super.finish()
        // Pairs with the initialize in onCreate and the enable in onResume.
        LappSiteManager.getInstance().reset()
    }

    override fun onBackPressed() {
        // While editing, Back only leaves edit mode and clears the selection instead of closing
        // the screen.
        if (editMode) {
            toggleEditMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Outside edit mode a tap opens the media page; inside it the tap flips that row's membership
     * in selectedPositions.
     */
    override fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int, model: MediaRecord) {
        if (!editMode) {
            val data = model
            LappPageHelper.instance.openMediaPage(this, data.lappId, data.mediaUrl, data.mediaKey, data.mediaName, data.mediaPic, true)
        } else {
            val contains = selectedPositions.contains(position)
            if (contains) {
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            // Label becomes unselect-all only when every row is selected, e.g. 3 of 3; at 2 of 3
            // it stays select-all.
            findViewById<TextView>(R.id.select_all).setText(
                    if (selectedPositions.size < collectList.size) R.string.select_all else R.string.unselect_all)
            adapter.updateEmptyView()
        }
    }

    override fun onItemLongClick(holder: RecyclerView.ViewHolder?, position: Int, model: MediaRecord): Boolean {
        // A long-press only starts edit mode from normal mode; a null holder is rejected because
        // it is cast to CollectViewHolder next.
        if (editMode || holder == null) {
            return false
        }
        val data = holder as CollectViewHolder
        // toggleEditMode clears the selection first, so the pressed row ends up the only selected
        // one; its checkbox is set directly so it shows before the adapter rebinds.
        this.toggleEditMode()
        data.getCheckbox().visibility = View.VISIBLE
        selectedPositions.add(position)
        data.getCheckbox().setImageResource(R.drawable.checked)
        return true
    }

    /**
     * Imports the collection identified by sign, shows the loading dialog, and leaves dismissing
     * it to the success path's reload or to the failure callbacks.
     */
    fun loadCollect() {
        if (!TextUtils.isEmpty(sign)) {
            loadingDialog.show(supportFragmentManager, "loading")
            ApiClient.getCollectMedia(sign, object : JsonHttpHandler() {
                override fun onSuccessJsonObject(statusCode: Int, headers: Array<HttpHeader>?, response: JSONObject?) {
                    if (response != null) {
                        val resultData = response.optJSONObject("data")
                        if (resultData != null) {
                            val resultMediaObj = resultData.optJSONObject("media")
                            if (resultMediaObj != null) {
                                var videoArray = resultMediaObj.optJSONArray("list")
                                if (videoArray != null) {
                                    val list: MutableList<JSONObject> = ArrayList()
                                    for (i in 0 until videoArray.length()) {
                                        val obj = videoArray.optJSONObject(i)
                                        if (obj != null) {
                                            list.add(obj)
                                        }
                                    }
                                    // Keeps only entries whose lappId, lappName, mediaUrl and
                                    // mediaKey are all non-empty; optString yields an empty string
                                    // for a missing key, so a missing field drops the entry, while
                                    // mediaName and mediaPic may be empty.
                                    var filterResult = list.filter { !TextUtils.isEmpty(it.optString("lappId")) }.filter { !TextUtils.isEmpty(it.optString("lappName")) }.filter { !TextUtils.isEmpty(it.optString("mediaUrl")) }.filter { !TextUtils.isEmpty(it.optString("mediaKey")) }
                                    filterResult.map {
                                        val lappId = it.optString("lappId")
                                        val lappName = it.optString("lappName")
                                        val mediaUrl = it.optString("mediaUrl")
                                        val mediaName = it.optString("mediaName")
                                        val mediaPic = it.optString("mediaPic")
                                        val mediaKey = it.optString("mediaKey")
                                        // Each surviving entry is inserted on its own; map is used
                                        // only for this side effect and its result is discarded.
                                        DatabaseProvider.getRecordDao().insert(
                                            MediaRecord(lappId,  // 小程序ID
                                                lappName, // 小程序名称
                                                mediaUrl, mediaName, mediaPic, mediaKey))
                                    }
                                }
                            }
                        }
                    }
                    // Runs even when the response lacks data, media or list, so the loading dialog
                    // is always closed by that task's showToast branch.
                    LoadCollectTask(WeakReference(this@LappCollectMediaActivity),true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }

                override fun onFailureText(statusCode: Int, headers: Array<HttpHeader>?, responseString: String?, throwable: Throwable?) {
                    loadingDialog.dismiss()
                    Toast.makeText(this@LappCollectMediaActivity, getString(R.string.lapp_load_collect_failed), Toast.LENGTH_SHORT).show()
                }

                // A top-level array is not the expected shape and is reported like a failure.
                override fun onSuccessJsonArray(statusCode: Int, headers: Array<HttpHeader>?, response: JSONArray?) {
                    loadingDialog.dismiss()
                    Toast.makeText(this@LappCollectMediaActivity, getString(R.string.lapp_load_collect_failed), Toast.LENGTH_SHORT).show()
                }
            })
        }
        // Cleared right after the request is issued, so the loadCollect call chained after the
        // following reload finds it empty and does nothing; with an empty sign the whole method
        // only resets it.
        sign = ""
    }

    /**
     * Selection is cleared on both entering and leaving edit mode.
     */
    private fun toggleEditMode() {
        editMode = !editMode
        setEditMode(editMode)
        selectedPositions.clear()
    }

    /**
     * Only updates the panel, the edit label and the rows; it does not change the editMode field,
     * which callers set first.
     */
    private fun setEditMode(editMode: Boolean) {
        if (editMode) {
            editPanel.visibility = View.VISIBLE
            adapter.updateEmptyView()
            editButton.text = "完成"
        } else {
            editPanel.visibility = View.GONE
            adapter.updateEmptyView()
            editButton.text = "编辑"
        }
    }

    /**
     * Reads every record from the DAO on the calling thread, uploads them as one list, and shares
     * a link built from the sign the server returns.
     */
    private fun shareCollect() {
        val list = DatabaseProvider.getRecordDao().all
        if (!list.isEmpty()) {
            Toast.makeText(this, getString(R.string.get_share_page), Toast.LENGTH_SHORT).show()
            val mediaArray = JSONArray()
            list.forEach {
                val obj = JSONObject()
                var lappName = it.lappName
                // An ampersand in the name is replaced by an underscore, e.g. A&B becomes A_B;
                // other names are sent unchanged.
                if (!TextUtils.isEmpty(lappName) && lappName.contains("&")) {
                    lappName = lappName.replace("&", "_")
                } else {
                    lappName = it.lappName
                }
                // Record fields go out under the server's keys: duration as mediaSort,
                // downloadTime as mediaCount, isPlayable as isValid, lastPlayed as time.
                obj.put("id", it.serial)
                obj.put("lappId", it.lappId)
                obj.put("lappName", lappName)
                obj.put("mediaUrl", it.mediaUrl)
                obj.put("mediaName", it.mediaName)
                obj.put("mediaPic", it.mediaPic)
                obj.put("mediaKey", it.mediaKey)
                obj.put("mediaMd5", it.mediaMd5)
                obj.put("mediaSort", it.duration)
                obj.put("mediaCount", it.downloadTime)
                obj.put("isValid", it.isPlayable)
                obj.put("time", it.lastPlayed)
                mediaArray.put(obj)
            }
            var postData = JSONObject()
            postData.put("list", mediaArray)
            postData.put("shareIcon", "")
            postData.put("shareMsg", "")
            postData.put("shareTitle", "")
            // Captured so the handler callbacks below can refer to the activity.
            var ctx = this
            ApiClient.saveCollectMedia(postData, object : JsonHttpHandler() {
                override fun onSuccessJsonObject(statusCode: Int, headers: Array<HttpHeader>?, response: JSONObject?) {
                    if (response != null) {
                        val resultObj = response.optJSONObject("data")
                        if (resultObj != null) {
                            // An empty sign is turned into null so it takes the same failure toast
                            // as a missing one.
                            val sign = resultObj.optString("sign").let { if (TextUtils.isEmpty(it)) null else it }
                            if (sign != null) {
                                // The share link is the configured prefix followed directly by the
                                // sign.
                                var url = ConfigManager.shareLappCmUrl.value + sign
                                var title = ConfigManager.shareLappCmTitle.value
                                var msg = ConfigManager.shareLappCmMsg.value
                                var icon = ConfigManager.shareLappCmIcon.value
                                ShareHelper.startShare(ctx, url, title, msg, icon, "我的轻应用媒体")
                                // Returning here skips the failure toast that any other response
                                // shape reaches.
                                return
                            }
                        }
                    }
                    Toast.makeText(ctx, ctx.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show()
                }

                override fun onFailureText(statusCode: Int, headers: Array<HttpHeader>?, responseString: String?, throwable: Throwable?) {
                    Toast.makeText(ctx, ctx.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show()
                }

                override fun onSuccessJsonArray(statusCode: Int, headers: Array<HttpHeader>?, response: JSONArray?) {
                    Toast.makeText(ctx, ctx.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Toast.makeText(this, getString(R.string.lapp_share_collect_empty), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unlike toggleEditMode this always ends in normal mode; used after an import and after a
     * deletion.
     */
    private fun exitEditMode() {
        editMode = false
        setEditMode(false)
        selectedPositions.clear()
    }

    @SuppressLint("SimpleDateFormat")
    fun formatTime(nowLong: Long): String {
        // Built per call; formats epoch milliseconds in the device's default time zone as
        // year-month-day and hours:minutes.
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return timeFormat.format(Date(nowLong))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actionbar_back -> finish()
            R.id.edit -> toggleEditMode()
            R.id.select_all -> {
                // If any row is unselected, every index is added; e.g. with 4 rows and 2 selected,
                // 0 until 4 fills the set to 4. Otherwise the set is emptied.
                if (selectedPositions.size < collectList.size) {
                    selectedPositions.addAll(0 until collectList.size)
                    findViewById<TextView>(R.id.select_all).text = "反选"
                } else {
                    selectedPositions.clear()
                    findViewById<TextView>(R.id.select_all).text = "全选"
                }
                // Redraws all rows so their checkboxes match the new selection.
                adapter.updateEmptyView()
            }
            R.id.share_bookmark -> shareCollect()
            R.id.delete -> {
                // With nothing selected the delete button does nothing.
                if (selectedPositions.size > 0) {
                    var dialog = ConfirmDialog.newInstance(getString(R.string.lapp_collect_media_del), null, getString(R.string.delete), getString(R.string.cancle))
                    dialog.setListener(object : ConfirmDialog.ConfirmListener {

                        override fun onConfirm() {
                            // Positions are turned into records when the user confirms, and the
                            // task receives that list of records instead of the live indices.
                            DeleteCollectTask(WeakReference<LappCollectMediaActivity>(this@LappCollectMediaActivity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedPositions.toList().map{collectList[it]}.toCollection(ArrayList()))
                        }

                        override fun onCancel() {
                        }
                    })
                    dialog.show(supportFragmentManager, "delete_confirm")
                }
            }
        }
    }

    /**
     * Holds the activity so the nested confirm listener can reach sign, exitEditMode and
     * loadCollect.
     */
    class ImportClickListener(private val activity: LappCollectMediaActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Opens a confirm dialog with a text input, whose value ImportConfirmListener reads
            // when the user confirms.
            var dialog = ConfirmDialog.newInstance("导入轻应用收藏媒体", null, "导入", activity.getString(R.string.cancle), "", 0, "ID", -1)
            dialog.setListener(ImportConfirmListener(dialog, this))
            dialog.show(activity.supportFragmentManager, "go_small_confirm")
        }

        private class ImportConfirmListener(private val dialog: ConfirmDialog, private val clickListener: ImportClickListener) : ConfirmDialog.ConfirmListener {

            override fun onConfirm() {
                // Input is trimmed, so whitespace-only text counts as empty and keeps the dialog
                // open with a toast.
                var inputSign = dialog.getInputText().trim()
                if (!TextUtils.isEmpty(inputSign)) {
                    dialog.dismiss()
                    // sign must be set before loadCollect, which reads it and then clears it.
                    clickListener.activity.sign = inputSign
                    clickListener.activity.exitEditMode()
                    clickListener.activity.loadCollect()
                } else {
                    AndroidUtils.showToast(clickListener.activity, "请输入轻应用收藏媒体ID值")
                }
            }

            override fun onCancel() {
            }
        }
    }

    /**
     * Reads all records off the main thread, then refills the activity's list and controls;
     * showToast marks the reload that follows an import.
     */
    class LoadCollectTask(
        private val activityRef: WeakReference<LappCollectMediaActivity>,
        val showToast: Boolean
    ) : AsyncTask<Void, Void, List<MediaRecord>>() {

        override fun doInBackground(vararg params: Void?): List<MediaRecord> {
            return DatabaseProvider.getRecordDao().all
        }

        override fun onPostExecute(result: List<MediaRecord>?) {
            super.onPostExecute(result)
            // If the activity has been collected, the result is dropped.
            val activity = activityRef.get() ?: return
            activity.collectList.clear()
            activity.collectList.addAll(result as ArrayList<MediaRecord>)
            activity.selectedPositions.clear()
            activity.adapter.updateEmptyView()
            // Edit and share controls are hidden while there are no records.
            activity.editButton.visibility = if (result.isNotEmpty()) View.VISIBLE else View.GONE
            activity.shareLayout.visibility = if (result.isNotEmpty()) View.VISIBLE else View.GONE
            if (showToast) {
                Toast.makeText(activity, activity.getString(R.string.lapp_collect_load_succeed), Toast.LENGTH_SHORT).show()
                // Closes the loading dialog that loadCollect showed before importing.
                activity.loadingDialog.dismiss()
            }
            // imports the pending collection if a sign is set
            activity.loadCollect()
        }
    }

    /**
     * Deletes the given records in the background and then reloads the list; only the first vararg
     * element is used.
     */
    class DeleteCollectTask(
        private val activityRef: WeakReference<LappCollectMediaActivity>
    ) : AsyncTask<ArrayList<MediaRecord>, Void, Int>() {

        override fun doInBackground(vararg collectList: ArrayList<MediaRecord>): Int {
            return DatabaseProvider.getRecordDao().deleteAll(collectList[0].toList())
        }

        override fun onPostExecute(result: Int?) {
            // The reload is started before the activity check and uses the same weak reference.
            LoadCollectTask(activityRef, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            val activity = activityRef.get() ?: return
            activity.exitEditMode()
        }
    }

    /**
     * Inner class so rows can read editMode and selectedPositions directly; data is the activity's
     * collectList.
     */
    inner class CollectMediaAdapter(private val context: Context, private val data: ArrayList<MediaRecord>, val listener: RecyclerHolderListener) : RecyclerView.Adapter<CollectViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): CollectViewHolder {
            return CollectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lapp_collect, parent, false))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: CollectViewHolder, position: Int) {
            val model = data[position]
            holder.getName().text = model.mediaName
            holder.getSubText().text = model.lappName
            holder.getTime().text = formatTime(model.lastPlayed)
            // Glide loads mediaPic into the row image.
            Glide.with(context).load(model.mediaPic).into(holder.getImage())
            if (editMode) {
                holder.getCheckbox().visibility = View.VISIBLE
                holder.getCheckbox().setImageResource(
                        if (selectedPositions.contains(position)) R.drawable.checked else R.drawable.unchecked)
            } else {
                holder.getCheckbox().visibility = View.GONE
            }
            // Listeners are reset on each bind and capture this bind's position and model; every
            // selection change triggers a full rebind through updateEmptyView.
            holder.getRootView().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClick(holder, position, model)
                }
            })
            holder.getRootView().setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    return listener.onItemLongClick(holder, position, model)
                }
            })
        }

        /**
         * Shows the empty view when collectList has no rows, then redraws every row, which is also
         * how checkbox states are refreshed.
         */
        fun updateEmptyView() {
            emptyLayout.setVisibility(if (collectList.isEmpty()) View.VISIBLE else View.GONE)
            this.notifyDataSetChanged()
        }
    }

    /**
     * Looks up each row's views once when the holder is created and exposes them through getters.
     */
    class CollectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val checkbox: ImageView = view.findViewById(R.id.checkbox)
        private val image: ImageView = view.findViewById(R.id.iv_image)
        private val name: TextView = view.findViewById(R.id.tv_name)
        private val subText: TextView = view.findViewById(R.id.tv_sub_text)
        private val time: TextView = view.findViewById(R.id.tv_time)
        private val rootView: View = view.findViewById(R.id.ll_root_view)

        fun getCheckbox(): ImageView {
            return checkbox
        }

        fun getImage(): ImageView {
            return image
        }

        fun getName(): TextView {
            return name
        }

        fun getRootView(): View {
            return rootView
        }

        fun getSubText(): TextView {
            return subText
        }

        fun getTime(): TextView {
            return time
        }
    }
}
