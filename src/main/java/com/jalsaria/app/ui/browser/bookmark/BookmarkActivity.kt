/*
 * Shows the saved bookmarks in a list, opens one in the browser on tap, and offers an edit mode
 * with multi-select delete, per-row edit and sharing. Every onResume runs LoadBookmarksTask on the
 * thread pool. That task replaces bookmarkList, clears the selection and redraws, then calls
 * loadBookmarks. If a sign extra was injected, loadBookmarks fetches that shared bookmark set,
 * inserts it into the database and reloads once more. selectedIds holds list positions rather than
 * database ids, so it is cleared whenever the list or the mode changes.
 */
package com.jalsaria.app.ui.browser.bookmark

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet

import com.alibaba.android.arouter.launcher.ARouter

import com.jalsaria.app.R
import com.jalsaria.app.base.BaseActivity
import com.jalsaria.app.ui.browser.BrowserActivity
import com.jalsaria.app.ui.share.ShareActivity
import com.jalsaria.app.widget.EmptyRelativeLayout

import app.resource.ids.ResourceIds
import app.database.DatabaseProvider
import app.lapp.model.UrlItem
import app.api.ApiClient
import app.http.handler.HttpHeader
import app.http.handler.JsonHttpHandler
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.LoadingDialog

import androidx.transition.TransitionManager

import java.lang.ref.WeakReference

import org.json.JSONArray
import org.json.JSONObject

class BookmarkActivity : BaseActivity(), View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private val adapter = BookmarkAdapter()
    /**
     * Built by invoking TransitionFactory.instance on first access, then reused for every
     * edit-mode switch.
     */
    private val transition by lazy(TransitionFactory.instance)
    private var bookmarkList: ArrayList<UrlItem> = ArrayList()
    private var isEditMode = false
    /**
     * Positions into bookmarkList of the checked rows; they are only meaningful until the next
     * reload reorders or shrinks the list.
     */
    private var selectedIds: HashSet<Int> = HashSet()
    private lateinit var rootView: ViewGroup
    lateinit var editPanel: View
    private lateinit var mListView: ListView
    lateinit var editButton: TextView
    lateinit var shareLayout: RelativeLayout
    lateinit var mLoadingDialog: LoadingDialog
    /**
     * Set from the "sign" intent extra during injection in onCreate; loadBookmarks resets it to
     * empty so the shared-set import runs at most once.
     */
    @JvmField
    var sign: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads sign, since injection is what fills it.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_bookmark)
        findViewById<ImageView>(R.id.actionbar_back).setOnClickListener(this)
        findViewById<TextView>(R.id.edit).setOnClickListener(this)
        findViewById<TextView>(R.id.select_all).setOnClickListener(this)
        findViewById<TextView>(R.id.delete).setOnClickListener(this)
        rootView = findViewById(R.id.view_root)
        editPanel = findViewById(R.id.edit_panel)
        editButton = findViewById(R.id.edit)
        shareLayout = findViewById(R.id.share_bookmark)
        shareLayout.setOnClickListener(this)
        mListView = findViewById(R.id.listview)
        // ListView shows this view by itself whenever the adapter count is zero.
        mListView.emptyView = findViewById<EmptyRelativeLayout>(ResourceIds.empty_view)
        mListView.onItemClickListener = this
        mListView.onItemLongClickListener = this
        mListView.adapter = adapter
        mLoadingDialog = LoadingDialog.newInstance()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.share_bookmark -> shareBookmarks()
            R.id.actionbar_back -> {
                finish()
            }
            R.id.edit -> {
                toggleEditMode()
            }
            R.id.empty_view -> {
            }
            R.id.select_all -> {
                // With 3 of 5 rows checked, positions 0 to 4 are all added; with 5 of 5 checked,
                // the selection is emptied instead.
                if (selectedIds.size < bookmarkList.size) {
                    selectedIds.addAll(0 until bookmarkList.size)
                    findViewById<TextView>(ResourceIds.select_all).text = "反选"
                } else {
                    selectedIds.clear()
                    findViewById<TextView>(ResourceIds.select_all).text = "全选"
                }
                adapter.notifyDataSetChanged()
            }

            R.id.delete -> {
                // With nothing checked, the delete button does nothing.
                if (selectedIds.size > 0) {
                    var confirmDialog = ConfirmDialog.newInstance(getString(R.string.delete_bookmark),
                        null, getString(R.string.delete), getString(R.string.cancle))
                    confirmDialog.setListener(object : ConfirmDialog.ConfirmListener {
                        override fun onConfirm() {
                            // Positions are resolved against bookmarkList at confirm time, so a
                            // selection of {0, 2} deletes the first and third rows as currently
                            // shown.
                            var list = ArrayList<UrlItem>()
                            for (id in selectedIds) {
                                list.add(bookmarkList.get(id))
                            }
                            DeleteBookmarksTask(WeakReference(this@BookmarkActivity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list)
                        }

                        override fun onCancel() {
                        }
                    })
                    confirmDialog.show(supportFragmentManager, "delete_confirm")
                }
            }
            R.id.listview -> {
            }
            R.id.edit_panel -> {
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Outside edit mode a tap navigates; in edit mode it only toggles that row's check.
        if (!isEditMode) {
            BrowserActivity.open(this, bookmarkList.get(position).url)
            return
        }

        if (view != null && view.tag != null) {
            val hold = view.tag as ViewHolder
            hold.checkBox.visibility = View.VISIBLE
            if (selectedIds.contains(position)) {
                selectedIds.remove(position)
            } else {
                selectedIds.add(position)
            }
            // The label reads select-all while at least one row is still unchecked.
            findViewById<TextView>(ResourceIds.select_all).setText(if (selectedIds.size < bookmarkList.size) R.string.select_all else R.string.unselect_all)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        if (isEditMode) {
            return false
        }

        if (view != null) {
            val hold = view.tag as ViewHolder
            // toggleEditMode clears the selection, so the pressed row must be added after it.
            // Returning true consumes the press, so onItemClick does not also fire and uncheck the
            // row again.
            toggleEditMode()
            hold.checkBox.visibility = View.VISIBLE
            selectedIds.add(position)
            hold.checkBox.setImageResource(R.drawable.checked)
            return true
        }
        return false
    }

    override fun onBackPressed() {
        // Back first leaves edit mode, and only a second press closes the screen.
        if (isEditMode) {
            toggleEditMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made while the screen was hidden show up.
        LoadBookmarksTask(WeakReference(this), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the exact pair of request code 0 and result code 100 forces edit mode off.
        if (requestCode == 0 && resultCode == 100) {
            exitEditMode()
        }
    }

    private fun toggleEditMode() {
        isEditMode = !isEditMode
        setEditMode(isEditMode)
        // The selection is cleared both on entering and on leaving edit mode.
        selectedIds.clear()
    }

    private fun setEditMode(isEditMode: Boolean) {
        // Must be called before the visibility changes so that they animate with the shared
        // transition.
        TransitionManager.beginDelayedTransition(rootView, transition)
        editButton.text = if (isEditMode) {
            editPanel.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
            "完成"
        } else {
            editPanel.visibility = View.GONE
            adapter.notifyDataSetChanged()
            "编辑"
        }
    }

    /**
     * Unlike toggleEditMode, this always ends in normal mode, so calling it when edit mode is
     * already off changes nothing.
     */
    fun exitEditMode() {
        isEditMode = false
        setEditMode(false)
        selectedIds.clear()
    }

    class ViewHolder(view: View) {
        var checkBox: ImageView = view.findViewById(R.id.checkbox)
        var titleView: TextView = view.findViewById(R.id.text)
        var editIcon: ImageView = view.findViewById(R.id.edit_bookmark)
    }

    /**
     * As an inner class it reads bookmarkList, isEditMode and selectedIds straight from the
     * activity, so it must be notified after any of them change.
     */
    private inner class BookmarkAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return bookmarkList.size
        }

        override fun getItem(position: Int): Any {
            // Returns the position itself, not the UrlItem.
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val hold: ViewHolder
            val view: View

            if (convertView == null) {
                view = LayoutInflater.from(parent?.context).inflate(R.layout.item_bookmark, parent, false)
                hold = ViewHolder(view)
                // The holder is stored in the tag, which the click handlers cast back to
                // ViewHolder.
                view.setTag(hold)

            } else {
                hold = convertView.tag as ViewHolder
                view = convertView
            }

            val urlItem = bookmarkList.get(position)


            if (isEditMode) {
                hold.titleView.text = urlItem.title
                hold.checkBox.visibility = View.VISIBLE
                hold.editIcon.visibility = View.VISIBLE
                hold.checkBox.setImageResource(if (selectedIds.contains(position)) R.drawable.checked else R.drawable.unchecked)
                // The listener is replaced on every bind, so a recycled row edits the bookmark it
                // currently shows and not an earlier one.
                hold.editIcon.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        EditBookmarkActivity.start(this@BookmarkActivity,
                            urlItem.title, urlItem.url, urlItem.md5)
                    }
                })
            } else {
                hold.titleView.text = urlItem.title
                // Both icons are hidden in normal mode, so recycled rows drop the check state left
                // over from edit mode.
                hold.editIcon.visibility = View.GONE
                hold.checkBox.visibility = View.GONE
            }
            return view
        }
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }


    override fun onPause() {
        super.onPause()
    }

   // Imports the bookmarks shared under [sign] into the local database, then reloads the list.
   private fun loadBookmarks() {
        if (!TextUtils.isEmpty(sign)) {
            mLoadingDialog.show(supportFragmentManager,"loading")
            // sign is non-empty here because of the check above.
            ApiClient.getBookmark(sign!!,object:JsonHttpHandler(){
                override fun onSuccessJsonArray(statusCode: Int, headers: Array<out HttpHeader>, response: JSONArray) {
                    // A JSON array reply is handled like a failure: it shows the failure toast and
                    // closes the dialog.
                    Toast.makeText(this@BookmarkActivity,getString(R.string.load_markbook_failed),Toast.LENGTH_SHORT).show()
                    mLoadingDialog.dismiss()
                }

                override fun onSuccessJsonObject(statusCode: Int, headers: Array<out HttpHeader>, response: JSONObject?) {
                    response?.let {
                        var data = response.optJSONObject("data")
                        data?.let {
                            var bookmarkObj = data.optJSONObject("bookmark")
                            bookmarkObj?.let {
                                var datailList = bookmarkObj.optJSONArray("list")
                                datailList?.let {
                                    var list = arrayListOf<JSONObject>()
                                    // Entries that are not JSON objects are skipped.
                                    for (index in 0 until datailList.length()) {
                                        var obj = datailList.optJSONObject(index)
                                        obj?.let {
                                            list.add(obj)
                                        }
                                    }
                                    for (jsonObj in list) {
                                        // optString yields an empty string when name or url is
                                        // missing, and such entries are still inserted.
                                        var title = jsonObj.optString("name")
                                        var url =  jsonObj.optString("url")
                                        // Each entry is inserted as a new UrlItem; nothing here
                                        // checks for bookmarks that already exist.
                                        DatabaseProvider.getBookmarkDao().insert(UrlItem(title, url))
                                    }
                                }

                            }
                        }
                    }

                    // Runs even when the reply lacks data.bookmark.list; notifyUser true makes the
                    // reload show the success toast and dismiss the loading dialog.
                    LoadBookmarksTask(WeakReference(this@BookmarkActivity), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }

                override fun onFailureText(statusCode: Int, headers: Array<out HttpHeader>, responseString: String, throwable: Throwable) {
                    Toast.makeText(this@BookmarkActivity,getString(R.string.load_markbook_failed),Toast.LENGTH_SHORT).show()
                    mLoadingDialog.dismiss()
                }

            })
        }
       // Cleared as soon as the request is issued, so the reload started at the end of the import
       // finds sign empty and does not fetch again.
       sign = ""
   }

    /**
     * Reads from the database off the main thread and applies the result only if the activity
     * still exists.
     */
    private class LoadBookmarksTask(val outRef: WeakReference<BookmarkActivity>, private val notifyUser: Boolean)
        : AsyncTask<Void, Void, List<UrlItem>>() {
        override fun doInBackground(vararg p0: Void?): List<UrlItem> {
            var list: List<UrlItem>
            try {
                 // Shown in reverse of the stored order.
                 list = DatabaseProvider.getBookmarkDao().getAll().asReversed()
            } catch (e: Exception) {
                // Any database error yields an empty list, which hides the edit and share
                // controls.
                list = emptyList()
            }
            return list

        }

        override fun onPostExecute(result: List<UrlItem>) {
            var activity = outRef.get()
            if (activity != null) {
                activity.bookmarkList.clear()
                activity.bookmarkList.addAll(result)
                // Old positions no longer match the new list, so any selection is dropped.
                activity.selectedIds.clear()
                activity.adapter.notifyDataSetChanged()

                if (result.isNotEmpty()) {
                    activity.editButton.visibility = View.VISIBLE
                    activity.shareLayout.visibility = View.VISIBLE
                }else{
                    activity.editButton.visibility = View.GONE
                    activity.shareLayout.visibility = View.GONE
                }


                if (notifyUser) {
                    Toast.makeText(activity,activity.getString(R.string.load_markbook_succeed),Toast.LENGTH_SHORT).show()
                    activity.mLoadingDialog.dismiss()
                }

                // Chains into the shared-set import; after the first pass sign is empty, so later
                // reloads stop here.
                activity.loadBookmarks()
            }

        }
    }

    /**
     * Deletes the given bookmarks, then reloads the list and leaves edit mode.
     */
    private class DeleteBookmarksTask(val outRef: WeakReference<BookmarkActivity>) : AsyncTask<ArrayList<UrlItem>, Void, Int>() {
        override fun doInBackground(vararg params: ArrayList<UrlItem>): Int {
            // The result is whatever count the DAO's delete returns; it is only logged.
            return DatabaseProvider.getBookmarkDao().delete(params[0].toList())
        }

        override fun onPostExecute(result: Int) {
            Log.i("delete num ", "" + result)
            // The reload starts before exitEditMode, and both end up clearing the selection.
            LoadBookmarksTask(outRef, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            outRef.get()?.let {
                it.exitEditMode()
            }

        }
    }

    // Slides the edit panel in or out while the rest of the layout fades and resizes.
    private class TransitionFactory : () -> TransitionSet {
        companion object {
            val instance = TransitionFactory()
        }

        override fun invoke(): TransitionSet {
            val transitionSet = TransitionSet()
            // Ordering 0 runs the slide and the inner set together.
            transitionSet.setOrdering(0)
            val slideAnim = Slide()
            slideAnim.addTarget(R.id.edit_panel)
            transitionSet.addTransition(slideAnim)

            val items = TransitionSet()
            // Ordering 1 runs the inner transitions one after another: a 100 ms fade, then the
            // bounds change, then a 100 ms fade.
            items.setOrdering(1)
            val fadeIn = Fade(Fade.OUT)
            fadeIn.setDuration(100L)
            items.addTransition(fadeIn)
            items.addTransition(ChangeBounds())
            val fadeOut = Fade(Fade.IN)
            fadeOut.setDuration(100L)
            items.addTransition(fadeOut)
            // Excluding the panel here leaves it animated only by the slide.
            items.excludeTarget(R.id.edit_panel, true)
            transitionSet.addTransition(items)
            return transitionSet
        }

    }

    private fun shareBookmarks() {
        // Reads the DAO directly rather than bookmarkList, so it shares the stored order rather
        // than the reversed order shown on screen.
        var allBookmark = DatabaseProvider.getBookmarkDao().getAll()
        if (allBookmark.isEmpty()) {
            Toast.makeText(this@BookmarkActivity,getString(R.string.share_bookmark_empty),Toast.LENGTH_SHORT).show()
        } else {
            var name = ""
            var array = JSONArray()
            allBookmark.forEach {
                var obj = JSONObject()
                // An empty title is kept as it is; otherwise each & becomes _, so "a&b" becomes
                // "a_b".
                name = if (TextUtils.isEmpty(it.title)){
                    it.title
                }else{
                  if (it.title.contains("&")){
                      it.title.replace("&","_")
                  }else{
                      it.title
                  }
                }
                // Both fields pass through escapeQuotes, so double quotes never reach the shared
                // JSON.
                obj.put("url",escapeQuotes(it.url))
                obj.put("name",escapeQuotes(name))
                array.put(obj)
            }
            ShareActivity.Companion().requestSharePage(this@BookmarkActivity,array)
        }
    }

    /**
     * Replaces every double quote with an underscore, so say "hi" becomes say _hi_; strings
     * without quotes come back unchanged.
     */
    private fun escapeQuotes(oudStr:String) : String{
        var newStr = ""
        if (oudStr.contains("\"")){
            newStr = oudStr.replace("\"","_")
        }else{
            newStr = oudStr
        }

        return  newStr
    }
}
