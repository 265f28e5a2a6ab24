/*
 * Lists the locally stored lapp search engines, where the user can switch favorites, select and
 * delete entries, share the whole set through a server-issued sign and import a set by its sign.
 * Each onResume starts LoadEnginesTask, which refills engines (the same list the adapter binds),
 * clears the selection and then calls fetchEngineBySign. If sign is set, either by routing
 * injection or by the import dialog, the engines fetched for it are inserted and a second load
 * follows. Edit mode is the editMode flag plus selectedPositions, which the adapter reads on every
 * bind. Loads, deletes and favorite toggles run through AsyncTask and update the views on the UI
 * thread.
 */
package com.jalsaria.app.ui.lapp.search

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lapp.model.LappStatus as LappSearchEngine
import app.database.DatabaseProvider
import app.api.ApiClient
import app.api.ConfigManager
import app.http.handler.HttpHeader
import app.http.handler.JsonHttpHandler
import app.list.listener.CheckedItemListener
import app.share.ShareHelper
import app.util2.AndroidUtils
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.LoadingDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.jalsaria.app.R
import com.jalsaria.app.base.BaseActivity
import com.jalsaria.app.ui.lapp.view.LappViewActivity
import com.jalsaria.app.widget.EmptyRelativeLayout
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

/**
 * 轻应用搜索引擎
 */
class LappSearchEngineActivity : BaseActivity(), View.OnClickListener, CheckedItemListener {

    /**
     * Read by onBindViewHolder to choose between the favorite switch and the selection checkbox.
     * It is changed only through toggleEditMode and exitEditMode.
     */
    private var editMode = false

    private lateinit var editButton: TextView

    /**
     * Holds indices into engines, not engine objects. Every reload, toggleEditMode and
     * exitEditMode empty it, so stale indices do not survive a change to the list.
     */
    private val selectedPositions: HashSet<Int> = HashSet()
    /**
     * This list instance is passed to EngineAdapter, so refilling it in LoadEnginesTask is what
     * changes the rows shown.
     */
    private val engines: ArrayList<LappSearchEngine> = ArrayList()

    private lateinit var mAdapter: EngineAdapter
    private lateinit var shareLayout: RelativeLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var editPanel: View
    private lateinit var mEmptyLayout: EmptyRelativeLayout
    private lateinit var mLoadingDialog: LoadingDialog

    /**
     * Filled by ARouter injection and by the import dialog. fetchEngineBySign resets it to "" once
     * it has started a request, so each sign is fetched only once.
     */
    @JvmField
    @Autowired
    var sign = ""

    companion object {
        /**
         * The intent carries no "sign" extra, so injection leaves sign as "" and no remote fetch
         * happens.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LappSearchEngineActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any reload can call fetchEngineBySign, so sign already holds the intent
        // value when onResume triggers the first load.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_lapp_search_engine)
        findViewById<ImageView>(R.id.actionbar_back).setOnClickListener(this)
        findViewById<TextView>(R.id.edit).setOnClickListener(this)
        findViewById<TextView>(R.id.select_all).setOnClickListener(this)
        findViewById<TextView>(R.id.delete).setOnClickListener(this)

        val viewRoot: ViewGroup = findViewById(R.id.view_root)
        editPanel = findViewById(R.id.edit_panel)
        editButton = findViewById(R.id.edit)
        shareLayout = findViewById(R.id.share_bookmark)
        shareLayout.setOnClickListener(this)

        mEmptyLayout = findViewById(R.id.empty_view)
        mRecyclerView = findViewById(R.id.listview)
        // The activity acts as the CheckedItemListener, so row clicks, long clicks and switch
        // changes all come back to the overrides below.
        mAdapter = EngineAdapter(this, engines, this)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        mLoadingDialog = LoadingDialog.newInstance()
        findViewById<TextView>(R.id.import_engine).setOnClickListener(ImportClickListener())
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded on every resume, not only in onCreate. This picks up engines added
        // or changed by other screens, and the reload also triggers fetchEngineBySign. The false
        // argument suppresses the success toast.
        LoadEnginesTask(WeakReference(this), false).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        )
    }

    override fun onCheckedChanged2(buttonView: CompoundButton, isChecked: Boolean, model: LappSearchEngine) {
        // This handler only acts on a user touch. It ignores the isChecked changes that
        // onBindViewHolder makes while a listener from an earlier bind is still attached.
        if (!buttonView.isPressed) return

        AsyncTask.execute(object : Runnable {
            override fun run() {
                val dao = DatabaseProvider.getSearchEngineDao()
                // The stored value comes from flipping model.isFavorite, not from isChecked. The
                // update runs on an AsyncTask thread, and the rows are refreshed afterwards on the
                // UI thread.
                model.isFavorite = !model.isFavorite
                dao.update(model)
                runOnUiThread(object : Runnable {
                    override fun run() {
                        mAdapter.refreshEmptyState()
                    }
                })
            }
        })
    }

    /**
     * Outside edit mode, a tap opens the engine by lappId. Inside edit mode, it toggles the
     * position in selectedPositions and refreshes the rows.
     */
    override fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int, model: LappSearchEngine) {
        if (!editMode) {
            LappViewActivity.start(this, model.lappId)
        } else {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            // The label offers select_all until every index is selected. For example, with 3
            // engines and 2 selected, 2 < 3, so it shows select_all. With 3 selected, it shows
            // unselect_all.
            findViewById<TextView>(R.id.select_all).text = getString(
            if (selectedPositions.size < engines.size) R.string.select_all else R.string.unselect_all
            )
            mAdapter.refreshEmptyState()
        }
    }

    override fun onItemLongClick(holder: RecyclerView.ViewHolder?, position: Int, model: LappSearchEngine): Boolean {
        // Returning false while already in edit mode leaves the long press unconsumed.
        if (editMode) return false

        if (holder != null) {
            // toggleEditMode clears selectedPositions, so the pressed position has to be added
            // after it. The holder's checkbox is also set directly so that it shows as checked at
            // once.
            toggleEditMode()
            (holder as EngineViewHolder).checkBox.visibility = View.VISIBLE
            selectedPositions.add(position)
            holder.checkBox.setImageResource(R.drawable.checked)
            return true
        }

        return false
    }

    /**
     * Sets the edit button label, shows or hides the bottom edit panel, and rebinds all rows so
     * each one switches between its switch and its checkbox.
     */
    fun updateEditMode(enable: Boolean) {
        editButton.text = when {
            enable -> {
                editPanel.visibility = View.VISIBLE
                mAdapter.refreshEmptyState()
                "完成"
            }
            else -> {
                editPanel.visibility = View.GONE
                mAdapter.refreshEmptyState()
                "编辑"
            }
        }
    }

    fun shareEngines() {
        // Reads every stored engine on the calling thread. An empty store shows a toast and sends
        // nothing.
        val cacheList = DatabaseProvider.getSearchEngineDao().getAll()
        if (cacheList.isEmpty()) {
            Toast.makeText(this, getString(R.string.lapp_share_engine_empty), Toast.LENGTH_SHORT).show()
            return
        }

        Toast.makeText(this, getString(R.string.get_share_page), Toast.LENGTH_SHORT).show()

        val lappList = JSONArray()
        for (lapp in cacheList) {
            var name = lapp.lappName
            // An "&" in a name becomes "_". For example, "A&B" is sent as "A_B".
            if (!TextUtils.isEmpty(name) && name.contains("&")) {
                name = name.replace("&", "_")
            }

            val json = JSONObject()
            json.put("lappId", lapp.lappId)
            json.put("lappName", name)
            json.put("lappDesc", lapp.lappDesc)
            json.put("lappIcon", lapp.lappIcon)
            json.put("lappMd5", lapp.lappMd5)
            // The payload keys are filled from differently named fields: lappSort from version,
            // lappCount from size, isValid from isEnabled and status from isFavorite.
            json.put("lappSort", lapp.version)
            json.put("lappCount", lapp.size)
            json.put("isValid", lapp.isEnabled)
            json.put("status", lapp.isFavorite)
            json.put("time", lapp.installTime)
            lappList.put(json)
        }

        val json = JSONObject()
        json.put("list", lappList)
        json.put("shareIcon", "")
        json.put("shareMsg", "")
        json.put("shareTitle", "")

        val activity = this
        ApiClient.saveSearchEngine(json, object : JsonHttpHandler() {

            override fun onFailureText(
                statusCode: Int,
                headers: Array<HttpHeader>?,
                responseText: String?,
                error: Throwable?
            ) {
                Toast.makeText(activity, activity.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show()
            }

            override fun onSuccessJsonObject(statusCode: Int, headers: Array<HttpHeader>?, response: JSONObject?) {
                // A sign counts only when the response object has data.sign and it is not empty.
                // Anything else falls through to the failure toast.
                val sign = response?.optJSONObject("data")?.optString("sign")?.takeIf { !TextUtils.isEmpty(it) }
                if (sign != null) {
                    // The share URL is the configured base value with the sign appended. For
                    // example, base "…/s?id=" and sign "x1" give "…/s?id=x1".
                    val pageUrl = ConfigManager.shareLappSeUrl.value + sign
                    val title = ConfigManager.shareLappSeTitle.value
                    val msg = ConfigManager.shareLappSeMsg.value
                    val icon = ConfigManager.shareLappSeIcon.value
                    ShareHelper.startShare(activity, pageUrl, title, msg, icon, "我的搜索引擎")
                } else {
                    Toast.makeText(activity, activity.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show()
                }
            }

            // An array response is treated the same as a failure.
            override fun onSuccessJsonArray(statusCode: Int, headers: Array<HttpHeader>?, response: JSONArray?) {
                Toast.makeText(activity, activity.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 切换编辑模式
     */
    fun toggleEditMode() {
        // Used by the edit button, by the back key and by long press. Each call discards the
        // current selection.
        editMode = !editMode
        updateEditMode(editMode)
        selectedPositions.clear()
    }

    fun exitEditMode() {
        // Always ends with edit mode off, whatever the current state. This is used after a
        // deletion and before an import, where a toggle could turn edit mode on instead.
        editMode = false
        updateEditMode(editMode)
        selectedPositions.clear()
    }

    override fun onBackPressed() {
        // While editing, Back only leaves edit mode and does not close the screen.
        if (editMode) {
            toggleEditMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actionbar_back -> finish()
            R.id.edit -> toggleEditMode()

            R.id.share_bookmark -> shareEngines()

            R.id.select_all -> {
                if (selectedPositions.size < engines.size) {
                    // Fills the set with every index. For example, with 4 engines it becomes {0,
                    // 1, 2, 3}. Pressing again empties it, and the label flips to match.
                    selectedPositions.addAll(0 until engines.size)
                    findViewById<TextView>(R.id.select_all).text = "反选"
                } else {
                    selectedPositions.clear()
                    findViewById<TextView>(R.id.select_all).text = "全选"
                }
                mAdapter.refreshEmptyState()
            }
            R.id.delete -> {
                if (selectedPositions.size > 0) {
                    val dialog = ConfirmDialog.newInstance(
                        getString(R.string.lapp_search_engine_del),
                        null, getString(R.string.delete), getString(R.string.cancle)
                    )
                    dialog.setListener(object : ConfirmDialog.ConfirmListener {
                        override fun onConfirm() {
                            val task = DeleteEnginesTask(WeakReference(this@LappSearchEngineActivity))
                            val param = ArrayList<LappSearchEngine>()
                            // Positions are turned into engine objects at the moment of
                            // confirmation, using the engines list as it stands then.
                            for (i in selectedPositions) {
                                param.add(engines[i])
                            }
                            // The deletion runs off the UI thread. DeleteEnginesTask then reloads
                            // the list and leaves edit mode.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param)
                        }

                        override fun onCancel() {

                        }
                    })
                    dialog.show(supportFragmentManager, "delete_confirm")
                }
            }
        }
    }

    class EngineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view.findViewById(R.id.ll_root_view)
        val checkBox: ImageView = view.findViewById(R.id.checkbox)
        var iconView: ImageView = view.findViewById(R.id.iv_image)
        var nameView: TextView = view.findViewById(R.id.tv_name)
        var subTextView: TextView = view.findViewById(R.id.tv_sub_text)
        var switchView: Switch = view.findViewById(R.id.switch_engine)
    }

    inner class EngineAdapter(private val context: Context,
                              private val data: ArrayList<LappSearchEngine>,
                              val listener: CheckedItemListener) : RecyclerView.Adapter<EngineViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EngineViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_lapp_search_engine, parent, false)
            return EngineViewHolder(view)
        }

        override fun getItemCount() = data.size

        /**
         * Rows are bound from data, which is the activity's engines list. The same default icon is
         * used both while the image loads and when loading fails.
         */
        override fun onBindViewHolder(holder: EngineViewHolder, position: Int) {
            val lapp = data[position]
            holder.nameView.text = lapp.lappName
            holder.subTextView.text = lapp.lappDesc

            val request = Glide.with(context).load(lapp.lappIcon)
            request.placeholder(R.drawable.icon_default_history_head)
            request.error(R.drawable.icon_default_history_head)
            request.into(holder.iconView)

            // In edit mode the switch is hidden and made unclickable. The checkbox shows whether
            // this row's position is in selectedPositions.
            if (editMode) {
                holder.switchView.visibility = View.GONE
                holder.switchView.isClickable = false
                holder.checkBox.visibility = View.VISIBLE
                holder.checkBox.setImageResource(
                if (selectedPositions.contains(position)) R.drawable.checked else R.drawable.unchecked
                )
            } else {
                holder.switchView.visibility = View.VISIBLE
                holder.checkBox.visibility = View.GONE
                holder.switchView.isClickable = true
            }

            // The click listeners capture the position and model from this bind. They stay correct
            // only because refreshEmptyState rebinds every row with notifyDataSetChanged.
            holder.rootView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClick(holder, position, lapp)
                }
            })

            holder.rootView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    return listener.onItemLongClick(holder, position, lapp)
                }
            })

            // isChecked is set before the new listener is attached, so any callback it causes goes
            // to the earlier listener and is filtered out by the isPressed check.
            holder.switchView.isChecked = lapp.isFavorite
            holder.switchView.setOnCheckedChangeListener { buttonView, isChecked ->
                listener.onCheckedChanged2(buttonView, isChecked, lapp)
            }
        }

        fun refreshEmptyState() {
            // Uses the activity's engines list, which is the same instance as data. The empty view
            // shows only when that list has no entries.
            mEmptyLayout.visibility = if (engines.isEmpty()) View.VISIBLE else View.GONE
            notifyDataSetChanged()
        }
    }

    class LoadEnginesTask(private val outRef: WeakReference<LappSearchEngineActivity>,
                          private val showToast: Boolean)
        : AsyncTask<Void, Void, List<LappSearchEngine>>() {

        /**
         * Runs on the executor thread and returns the full list from the DAO.
         */
        override fun doInBackground(vararg params: Void?): List<LappSearchEngine>? {
            return DatabaseProvider.getSearchEngineDao().getAll()
        }

        override fun onPostExecute(result: List<LappSearchEngine>?) {
            super.onPostExecute(result)

            // The activity is held weakly, so results that arrive after the activity is gone are
            // dropped.
            val activity = outRef.get()
            if (activity != null) {
                activity.engines.clear()
                activity.engines.addAll(result as ArrayList<LappSearchEngine>)
                activity.selectedPositions.clear()
                activity.mAdapter.refreshEmptyState()
                // The edit and share controls are hidden when no engines are stored.
                activity.editButton.visibility =
                    if (result.isEmpty()) View.GONE else View.VISIBLE
                activity.shareLayout.visibility =
                    if (result.isEmpty()) View.GONE else View.VISIBLE
                // showToast is true only for the reload that follows a successful fetch by sign,
                // which also closes the loading dialog opened there.
                if (showToast) {
                    Toast.makeText(activity, activity.getString(R.string.lapp_engine_load_succeed), Toast.LENGTH_SHORT).show()
                    activity.mLoadingDialog.dismiss()
                }
                // Every load ends here. After a fetch, sign is already "", so this second call
                // does nothing and the load–fetch chain stops.
                activity.fetchEngineBySign()
            }
        }
    }

    class DeleteEnginesTask(private val outRef: WeakReference<LappSearchEngineActivity>)
        : AsyncTask<ArrayList<LappSearchEngine>, Void, Int>() {

        override fun doInBackground(vararg list: ArrayList<LappSearchEngine>): Int {
            // Only the first vararg list is used. The DAO's result, taken as the number of rows
            // deleted, is logged in onPostExecute.
            return DatabaseProvider.getSearchEngineDao().delete(list[0].toList())
        }

        override fun onPostExecute(result: Int?) {
            Log.i("delete num ", "" + result)
            // The reload is started even if the activity has been released; LoadEnginesTask checks
            // the weak reference itself.
            LoadEnginesTask(outRef, false).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR)
            val activity = outRef.get()
            activity?.exitEditMode()
        }
    }

    private fun fetchEngineBySign() {
        // An empty sign skips the request. In either case sign is cleared below, right after the
        // request starts and before any response arrives.
        if (!TextUtils.isEmpty(sign)) {
            mLoadingDialog.show(supportFragmentManager, "loading")
            ApiClient.getSearchEngine(sign, object : JsonHttpHandler() {
                override fun onSuccessJsonObject(
                    statusCode: Int,
                    headers: Array<HttpHeader>?,
                    response: JSONObject?
                ) {
                    // Engines are read from data.engine.list. If any step of that path is missing,
                    // nothing is inserted, but a reload still runs.
                    val array = response?.optJSONObject("data")?.optJSONObject("engine")?.optJSONArray("list")
                    if (array != null) {
                        // Entries that are not objects, or that have an empty lappId or lappName,
                        // are skipped. Only the id, name, description and icon are taken from each
                        // entry.
                        val apps = (0 until array.length()).mapNotNull { array.optJSONObject(it) }
                            .filter { app ->
                                !TextUtils.isEmpty(app.optString("lappId")) &&
                                    !TextUtils.isEmpty(app.optString("lappName"))
                            }.map {
                                DatabaseProvider.getSearchEngineDao().insert(LappSearchEngine(
                                    it.optString("lappId"),
                                    it.optString("lappName"),
                                    it.optString("lappDesc"),
                                    it.optString("lappIcon")))
                            }
                    }
                    // The reload with toast shows the inserted engines and closes the loading
                    // dialog.
                    LoadEnginesTask(WeakReference(this@LappSearchEngineActivity), true).
                        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }

                override fun onSuccessJsonArray(
                    statusCode: Int,
                    headers: Array<HttpHeader>?,
                    response: JSONArray?
                ) {
                    // On an array response or a failure, the dialog is closed here, because no
                    // reload follows.
                    mLoadingDialog.dismiss()
                    Toast.makeText(this@LappSearchEngineActivity, getString(R.string.lapp_load_engine_failed), Toast.LENGTH_SHORT).show()
                }

                override fun onFailureText(
                    statusCode: Int,
                    headers: Array<HttpHeader>?,
                    responseText: String?,
                    error: Throwable?
                ) {
                    mLoadingDialog.dismiss()
                    Toast.makeText(this@LappSearchEngineActivity, getString(R.string.lapp_load_engine_failed), Toast.LENGTH_SHORT).show()
                }
            })
        }
        sign = ""
    }

    private inner class ImportClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            val dialog = ConfirmDialog.newInstance("导入轻应用搜索引擎", null, "导入", getString(R.string.cancle), "", 0, "ID", -1)
            dialog.setListener(ImportDialogListener(dialog))
            dialog.show(supportFragmentManager, "import_dialog")
        }

        private inner class ImportDialogListener(val dialog: ConfirmDialog) : ConfirmDialog.ConfirmListener {
            override fun onConfirm() {
                // The trimmed input becomes the new sign. The dialog is dismissed only when the
                // input is not empty; otherwise a toast asks for an ID.
                val channel = dialog.getInputText().trim()
                if (!TextUtils.isEmpty(channel)) {
                    dialog.dismiss()
                    sign = channel
                    // Edit mode is left before the fetch, so the reload that follows will not
                    // start with stale selection state.
                    exitEditMode()
                    fetchEngineBySign()
                } else {
                    AndroidUtils.showToast(this@LappSearchEngineActivity, "请输入轻应用搜索引擎ID值")
                }
            }
            override fun onCancel() {}
        }
    }
}
