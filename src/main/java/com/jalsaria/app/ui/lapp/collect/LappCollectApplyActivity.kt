/*
 * Shows the locally stored light-app collection in a list, lets the user check entries in an edit
 * mode to delete them or add them to the search engine store, and exchanges the whole collection
 * with the server through a share sign. Every resume runs LoadCollectsTask, which reloads the
 * records from the database and then calls fetchCollects. When sign is set, from the intent extra
 * or the import dialog, fetchCollects downloads the shared list, inserts it and reloads again.
 * Each reload clears selectedPositions, which holds indexes into collects. Edit mode is one flag
 * that the adapter reads on every bind, so each change to it or to the selection ends with a full
 * refreshEmptyState rebind.
 */
package com.jalsaria.app.ui.lapp.collect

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
import com.alibaba.android.arouter.launcher.ARouter
import app.resource.ids.ResourceIds
import app.api.ApiClient
import app.api.ConfigManager
import app.http.handler.HttpHeader
import app.http.handler.JsonHttpHandler
import app.database.DatabaseProvider
import app.lapp.model.LappRecord
import app.lapp.model.LappStatus
import app.list.listener.RecyclerLappListener
import app.share.ShareHelper
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.LoadingDialog
import app.util2.AndroidUtils
import com.jalsaria.app.R
import com.jalsaria.app.base.BaseActivity
import com.jalsaria.app.ui.lapp.view.LappViewActivity
import com.jalsaria.app.widget.EmptyRelativeLayout
import com.bumptech.glide.Glide
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

class LappCollectApplyActivity() : BaseActivity(), View.OnClickListener, RecyclerLappListener {

    /**
     * Caches the row views of item_lapp_bookmark, so binding only sets text, icon and checkbox
     * state.
     */
    class BookmarkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var nameText: TextView
        var subText: TextView
        var imageView: ImageView
        val checkBox: ImageView
        val rootView: View
        init {
            rootView = view.findViewById(R.id.ll_root_view)
            checkBox = view.findViewById(R.id.checkbox)
            imageView = view.findViewById(R.id.iv_image)
            nameText = view.findViewById(R.id.tv_name)
            subText = view.findViewById(R.id.tv_sub_text)
        }
    }

    /**
     * Binds rows from the list it is given, which is the activity's collects list. It reads the
     * activity's editMode and selectedPositions on each bind, so row state follows those fields
     * after any refresh.
     */
    inner class BookmarkAdapter(
        val context: Context,
        val data: ArrayList<LappRecord>,
        val listener: RecyclerLappListener
    ) : RecyclerView.Adapter<BookmarkViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
            return BookmarkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lapp_bookmark, parent, false))
        }
        override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
            val item = data[position]
            holder.nameText.text = item.lappName
            holder.subText.text = item.lappDesc
            // Glide loads the icon asynchronously and shows the default head icon while loading
            // and when the load fails.
            val request = Glide.with(context).load(item.lappIcon)
            request.placeholder(R.drawable.icon_default_history_head)
            request.error(R.drawable.icon_default_history_head)
            request.into(holder.imageView)

            // Outside edit mode the checkbox is removed from the layout. Inside edit mode its icon
            // shows whether this position is in selectedPositions.
            if (editMode) {
                holder.checkBox.visibility = View.VISIBLE
                val iconRes = if (selectedPositions.contains(position)) R.drawable.checked else R.drawable.unchecked
                holder.checkBox.setImageResource(iconRes)
            } else {
                holder.checkBox.visibility = View.GONE
            }
            // The handlers capture the position at bind time. Every change to collects is followed
            // by notifyDataSetChanged, which rebinds all rows and refreshes these captured
            // positions.
            holder.rootView.setOnClickListener{
                listener.onItemClick(holder, position, item)
            }
            holder.rootView.setOnLongClickListener{
                listener.onItemLongClick(holder, position, item)
            }
        }
        override fun getItemCount(): Int = data.size
        /**
         * Sets the empty placeholder from the outer collects list and also rebinds every row,
         * which is how selection and edit-mode changes reach the screen.
         */
        fun refreshEmptyState() {
            emptyLayout.visibility = if (collects.isEmpty()) View.VISIBLE else View.GONE
            notifyDataSetChanged()
        }
    }

    @JvmField
    var sign: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before onResume, so the sign extra is already set when the first
        // reload calls fetchCollects.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_lapp_collect_apply)
        findViewById<ImageView>(R.id.actionbar_back).setOnClickListener(this)
        findViewById<TextView>(R.id.edit).setOnClickListener(this)
        findViewById<TextView>(R.id.select_all).setOnClickListener(this)
        findViewById<TextView>(R.id.delete).setOnClickListener(this)
        findViewById<ViewGroup>(R.id.view_root)
        editPanel = findViewById(R.id.edit_panel)
        editButton = findViewById(R.id.edit)
        shareLayout = findViewById(R.id.share_bookmark)
        shareLayout.setOnClickListener(this)
        emptyLayout = findViewById(R.id.empty_view)
        recyclerView = findViewById(R.id.listview)
        // The adapter shares the collects instance, so LoadCollectsTask refills that list in place
        // and the same adapter is reused.
        adapter = BookmarkAdapter(this@LappCollectApplyActivity, collects, this@LappCollectApplyActivity)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The loading dialog is created once and is shown only while an import request is in
        // flight.
        loadingDialog = LoadingDialog.newInstance()
        findViewById<TextView>(ResourceIds.bookmark_import).setOnClickListener(ImportClickListener(this))
        findViewById<TextView>(ResourceIds.select_engine).setOnClickListener(SelectEngineClickListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up records changed elsewhere, and the fetchCollects call
        // chained at the end performs any pending import.
        LoadCollectsTask(WeakReference<LappCollectApplyActivity>(this), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Uploads the whole stored collection to get a share sign, then opens the share sheet with a
     * link built from that sign. With no stored records it only shows the empty-collection toast.
     */
    fun shareCollects() {
        val collects = DatabaseProvider.getLappCollectDao().getAll()
        if (collects.isNotEmpty()) {
            Toast.makeText(this, getString(R.string.get_share_page), Toast.LENGTH_SHORT).show()
            val jsonArray = JSONArray()
            for (i in collects) {
                val jsonObj = JSONObject()
                // Ampersands in names become underscores, so "A&B" is sent as "A_B". Other names
                // are sent unchanged.
                val name = if (!TextUtils.isEmpty(i.lappName) && i.lappName.contains("&")) {
                    i.lappName.replace("&".toRegex(), "_")
                } else {
                    i.lappName
                }
                jsonObj.put("lappId", i.lappId)
                jsonObj.put("lappName", name)
                jsonObj.put("lappDesc", i.lappDesc)
                jsonObj.put("lappIcon", i.lappIcon)
                jsonObj.put("lappMd5", i.lappMd5)
                // Record fields are renamed for the server: version is sent as lappSort, size as
                // lappCount, enabled as isValid and installTime as time.
                jsonObj.put("lappSort", i.version)
                jsonObj.put("lappCount", i.size)
                jsonObj.put("isValid", i.enabled)
                jsonObj.put("time", i.installTime)
                jsonArray.put(jsonObj)
            }
            val jsonObject = JSONObject()
            jsonObject.put("list", jsonArray)
            jsonObject.put("shareIcon", "")
            jsonObject.put("shareMsg", "")
            jsonObject.put("shareTitle", "")
            val activity = this@LappCollectApplyActivity
            ApiClient.saveCollectApply(jsonObject, object : JsonHttpHandler() {
                override fun onFailureText(
                    statusCode: Int,
                    headers: Array<out HttpHeader>?,
                    responseString: String?,
                    throwable: Throwable?
                ) {
                    Toast.makeText(activity, this@LappCollectApplyActivity.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show()
                }
                override fun onSuccessJsonArray(statusCode: Int, headers: Array<out HttpHeader>?, response: JSONArray?) {
                    // An array body carries no sign, so it is reported the same way as a failure.
                    Toast.makeText(activity, this@LappCollectApplyActivity.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show()
                }
                override fun onSuccessJsonObject(
                    statusCode: Int,
                    headers: Array<out HttpHeader>?,
                    response: JSONObject?
                ) {
                    // optString yields an empty string for a missing key, so the isEmpty test
                    // catches a data object without a sign. The null test covers a null response
                    // or a missing data object.
                    val sign: String? = response?.optJSONObject("data")?.optString("sign")
                    if (sign != null && TextUtils.isEmpty(sign).not()) {
                        // The link is the configured base URL with the sign appended, so base B
                        // and sign "abc" give "Babc".
                        val shareUrl = ConfigManager.shareLappCaUrl.value + sign
                        val shareTitle = ConfigManager.shareLappCaTitle.value
                        val shareMsg = ConfigManager.shareLappCaMsg.value
                        val shareIcon = ConfigManager.shareLappCaIcon.value
                        ShareHelper.startShare(this@LappCollectApplyActivity, shareUrl, shareTitle, shareMsg, shareIcon, "我的轻应用收藏")
                        return
                    }
                    Toast.makeText(this@LappCollectApplyActivity, this@LappCollectApplyActivity.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Toast.makeText(this, getString(R.string.lapp_share_collect_empty), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Holds the records currently shown. LoadCollectsTask replaces them in place, and
     * selectedPositions indexes into this list.
     */
    val collects = ArrayList<LappRecord>()
    lateinit var editButton: TextView
    lateinit var adapter: BookmarkAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var emptyLayout: EmptyRelativeLayout
    lateinit var editPanel: View
    lateinit var shareLayout: RelativeLayout
    /**
     * Holds the positions in collects that are checked in edit mode. It is cleared on every mode
     * change and every reload, so no index outlives the list it came from.
     */
    val selectedPositions = HashSet<Int>()
    @JvmField
    var editMode: Boolean = false
    lateinit var loadingDialog: LoadingDialog

    // Imports the collection shared under the current sign, then reloads the local list.
    fun fetchCollects() {
        // With an empty sign no request is made and the method only resets sign. This is how the
        // call at the end of every reload ends without looping.
        if (!TextUtils.isEmpty(sign)) {
            // The dialog is dismissed in LoadCollectsTask after a successful import, or on failure.
            loadingDialog.show(supportFragmentManager, "loading")
            ApiClient.getCollectApply(sign, object : JsonHttpHandler() {
                override fun onFailureText(
                    statusCode: Int,
                    headers: Array<out HttpHeader>?,
                    responseString: String?,
                    throwable: Throwable?
                ) {
                    loadingDialog.dismiss()
                    Toast.makeText(this@LappCollectApplyActivity, this@LappCollectApplyActivity.getString(R.string.lapp_load_collect_failed), Toast.LENGTH_SHORT).show()
                }
                override fun onSuccessJsonArray(statusCode: Int, headers: Array<out HttpHeader>?, response: JSONArray?) {
                    loadingDialog.dismiss()
                    Toast.makeText(this@LappCollectApplyActivity, this@LappCollectApplyActivity.getString(R.string.lapp_load_collect_failed), Toast.LENGTH_SHORT).show()
                }
                override fun onSuccessJsonObject(statusCode: Int, headers: Array<out HttpHeader>?, response: JSONObject?) {
                    // Entries are read from data.apply.list and non-object elements are skipped. A
                    // missing level anywhere yields null, which skips the inserts but still
                    // triggers the reload.
                    val list: ArrayList<JSONObject>?
                    list = response?.optJSONObject("data")
                        ?.optJSONObject("apply")
                        ?.optJSONArray("list")
                        ?.let { array ->
                            mutableListOf<JSONObject>().apply {
                                for (i in 0 until array.length()) {
                                    array.optJSONObject(i)?.let { add(it) }
                                }
                            }
                        }?.toCollection(ArrayList())
                    // Entries without a non-empty lappId or lappName are dropped. The rest are
                    // stored with only id, name, description and icon.
                    list?.filter {
                        TextUtils.isEmpty(it.optString("lappId")).not() && TextUtils.isEmpty(it.optString("lappName")).not()
                    }?.map {
                        val id = it.optString("lappId")
                        val name = it.optString("lappName")
                        val desc = it.optString("lappDesc")
                        val icon = it.optString("lappIcon")
                        DatabaseProvider.getLappCollectDao().insert(LappRecord(
                            id, name, desc, icon
                        ))
                    }
                    // This reload runs with showToast true, so it shows the success toast and
                    // dismisses the loading dialog. Its own fetchCollects call then finds sign
                    // already empty.
                    LoadCollectsTask(WeakReference<LappCollectApplyActivity>(this@LappCollectApplyActivity), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            })
        }
        // Sign is cleared as soon as the request is sent, before any response arrives, so each
        // sign that is set is imported once.
        sign = ""
    }

    /**
     * Back first leaves edit mode, and only outside edit mode does it close the activity.
     */
    override fun onBackPressed() {
        if (editMode) {
            toggleEditMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        val vid = v?.id
        when(vid) {
            R.id.actionbar_back -> {
                finish()
            }
            R.id.edit -> {
                toggleEditMode()
            }
            R.id.share_bookmark -> {
                shareCollects()
            }
            R.id.select_all -> {
                // Checks every index when any is unchecked, otherwise clears the selection. For
                // example, with 3 records and 1 checked it adds 0, 1 and 2. With no records the
                // size test fails and the else branch runs, so the IntRange with an end of -1 is
                // never built.
                if (selectedPositions.size < collects.size) {
                    selectedPositions.addAll(IntRange(0, collects.size-1))
                    findViewById<TextView>(ResourceIds.select_all).setText("反选")
                } else {
                    selectedPositions.clear()
                    findViewById<TextView>(ResourceIds.select_all).setText("全选")
                }
                adapter.refreshEmptyState()
            }
            R.id.delete -> {
                // An empty selection does nothing. On confirm, the positions are mapped to records
                // before the task starts, so the delete works on those records and not on indexes.
                if (selectedPositions.size > 0) {
                    val confirmDialog = ConfirmDialog.newInstance(getString(R.string.lapp_collect_apply_del), null, getString(R.string.delete), getString(R.string.cancle))
                    confirmDialog.setListener(object: ConfirmDialog.ConfirmListener {
                        override fun onCancel() {
                        }

                        override fun onConfirm() {
                            DeleteCollectsTask(WeakReference<LappCollectApplyActivity>(this@LappCollectApplyActivity))
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedPositions.map {
                                    collects[it]
                                }.toCollection(ArrayList()))
                        }
                    })
                    confirmDialog.show(supportFragmentManager, "delete_confirm")
                }
            }
        }
    }

    /**
     * Both mode changes clear the selection, so a newly entered edit mode starts with nothing
     * checked.
     */
    fun toggleEditMode() {
        editMode = !editMode
        setEditMode(editMode)
        selectedPositions.clear()
    }

    fun exitEditMode() {
        editMode = false
        setEditMode(editMode)
        selectedPositions.clear()
    }

    /**
     * Only updates the views. Callers are responsible for editMode and selectedPositions.
     */
    fun setEditMode(mode: Boolean) {
        if (mode) {
            editPanel.visibility = View.VISIBLE
            adapter.refreshEmptyState()
            editButton.text = "完成"
        } else {
            editPanel.visibility = View.GONE
            adapter.refreshEmptyState()
            editButton.text = "编辑"
        }
    }

    /**
     * Reads all records on the thread pool and applies them on the UI thread. The weak reference
     * lets a finished activity be collected, and in that case the result is dropped.
     */
    class LoadCollectsTask(val activityRef: WeakReference<LappCollectApplyActivity>, val showToast: Boolean) : AsyncTask<Void, Void, List<LappRecord>>() {
        override fun doInBackground(vararg params: Void?): List<LappRecord> {
            return DatabaseProvider.getLappCollectDao().getAll()
        }
        override fun onPostExecute(result: List<LappRecord>?) {
            super.onPostExecute(result)
            activityRef.get()?.apply {
                collects.clear()
                collects.addAll(result as ArrayList<LappRecord>)
                selectedPositions.clear()
                adapter.refreshEmptyState()
                // The edit and share controls are hidden while the list is empty.
                editButton.visibility = if(collects.isNotEmpty()) View.VISIBLE else View.GONE
                shareLayout.visibility = if(collects.isNotEmpty()) View.VISIBLE else View.GONE
                if (showToast) {
                    Toast.makeText(this, getString(R.string.lapp_collect_load_succeed), Toast.LENGTH_SHORT).show()
                    loadingDialog.dismiss()
                }
                // Every reload ends by checking for a pending sign, which is how both the intent
                // extra and the import dialog start imports.
                fetchCollects()
            }
        }
    }

    override fun onItemClick(
        holder: RecyclerView.ViewHolder?,
        position: Int,
        model: LappRecord
    ) {
        // Outside edit mode a tap opens the app by lappId. Inside edit mode it toggles the
        // position, and the header label shows unselect_all only when every position is checked,
        // as with 3 of 3 but not with 2 of 3.
        if (!editMode) {
            LappViewActivity.start(this, model.lappId)
        } else {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            findViewById<TextView>(ResourceIds.select_all)
                .setText(if (selectedPositions.size < collects.size) R.string.select_all else R.string.unselect_all)
            adapter.refreshEmptyState()
        }
    }

    override fun onItemLongClick(
        holder: RecyclerView.ViewHolder?,
        position: Int,
        model: LappRecord
    ): Boolean {
        // A long press acts only outside edit mode, where it enters edit mode with the pressed row
        // checked and returns true to consume the event.
        if (editMode) {
        } else {
            if (holder != null) {
                var holder = holder as BookmarkViewHolder
                // toggleEditMode clears the selection, so the position must be added after it. The
                // checkbox of this holder is also set directly.
                toggleEditMode()
                holder.checkBox.visibility = View.VISIBLE
                selectedPositions.add(position)
                holder.checkBox.setImageResource(R.drawable.checked)
                return true
            }
            return false
        }
        return false
    }

    /**
     * Deletes the record list passed as the first argument. It then reloads without a toast and
     * leaves edit mode, and that last step is skipped when the activity is gone.
     */
    class DeleteCollectsTask(val activityRef: WeakReference<LappCollectApplyActivity>) : AsyncTask<ArrayList<LappRecord>, Void, Int>() {
        override fun doInBackground(vararg params: ArrayList<LappRecord>): Int {
            return DatabaseProvider.getLappCollectDao().delete(params.get(0).toList())
        }
        override fun onPostExecute(result: Int?) {
            LoadCollectsTask(activityRef, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            activityRef.get()?.exitEditMode()
        }
    }

    /**
     * Copies the checked records into the search engine store as LappStatus entries with the last
     * argument true. The copy runs off the UI thread and the result is reported on the UI thread.
     */
    class SelectEngineClickListener(val activity: LappCollectApplyActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            AsyncTask.execute(AddBookmarksRunnable(this))
        }

        class AddBookmarksRunnable(val listener: SelectEngineClickListener): Runnable {
            override fun run() {
                // An empty selection writes nothing and shows no toast.
                if (listener.activity.selectedPositions.isEmpty()) {
                    return
                }
                val cacheDao = DatabaseProvider.getSearchEngineDao()
                val list = listener.activity.selectedPositions.map {
                    val lapp = listener.activity.collects[it]
                    LappStatus(lapp.lappId, lapp.lappName, lapp.lappDesc, lapp.lappIcon, true)
                }.toCollection(ArrayList())
                val ls = cacheDao.insertAll(list)
                listener.activity.runOnUiThread(ShowResultRunnable(ls, this))
            }

            class ShowResultRunnable(val ls: Array<Long>, val addRunnable: AddBookmarksRunnable): Runnable {
                override fun run() {
                    // The add counts as successful when insertAll returned one row id for each
                    // currently selected position. For example, 3 selected positions and 3 ids
                    // give the success message.
                    val msg = if (ls.size == addRunnable.listener.activity.selectedPositions.size) "添加成功" else "添加失败"
                    Toast.makeText(addRunnable.listener.activity, msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Opens a confirm dialog whose input text is read through getInputText. Confirming with
     * non-blank text imports that ID through the same sign path as the intent extra.
     */
    class ImportClickListener(val activity: LappCollectApplyActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val labelInput = ConfirmDialog.newInstance("导入轻应用收藏",
                null,
                "导入",
                activity.getString(R.string.cancle),
                "",
                0,
                "ID",
                -1)
            labelInput.setListener(ImportDialogListener(labelInput, this))
            labelInput.show(activity.supportFragmentManager, "lapp_import")
        }

        class ImportDialogListener(val dialog: ConfirmDialog, val clickListener: ImportClickListener): ConfirmDialog.ConfirmListener {
            override fun onCancel() {}
            override fun onConfirm() {
                // The input is trimmed, so whitespace-only text counts as empty. dismiss is called
                // only for non-blank text, and blank text shows a hint toast.
                val id = dialog.getInputText().trim()
                if (!TextUtils.isEmpty(id)) {
                    dialog.dismiss()
                    clickListener.activity.apply {
                        sign = id
                        // Leaving edit mode returns the list to its normal state. fetchCollects
                        // then sends the request at once instead of waiting for the next resume.
                        exitEditMode()
                        fetchCollects()
                    }
                } else {
                    AndroidUtils.showToast(clickListener.activity, "请输入轻应用收藏ID值")
                }
            }
        }
    }
}
