/*
 * Shows the stored video history in a RecyclerView, using background tasks to read from and clear
 * the history DAO. Each resume starts a load, and the result switches the screen between loading,
 * empty and list states through updateViewState. A row shows the title, the formatted time, and a
 * host title and icon, found by matching the URL's host against the JSON stored under
 * HISTORY_HOST_INFO. The delete icon opens a confirm dialog whose confirmation starts a
 * delete-all, and the deleteTask field blocks a second delete while one runs. Under
 * HistoryActivity the list scrolls as a full page; under another host it shows extra header views
 * and does not scroll, and under MainActivity only the 20 latest entries load.
 */
package com.jalsaria.app.ui.history

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsaria.app.R
import com.jalsaria.app.Router
import app.resource.ids.ad.AdManager
import app.lapp.model.VideoItem
import app.database.DatabaseProvider
import com.jalsaria.app.ui.browser.BrowserActivity
import com.jalsaria.app.ui.main.MainActivity
import app.util2.DebugLog
import app.util2.getString
import app.ui.dialog.ConfirmDialog
import com.bumptech.glide.Glide
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class HistoryFragment : Fragment() {

    private lateinit var listView: RecyclerView

    private lateinit var emptyView: View

    private lateinit var loadingView: View

    private lateinit var deleteIcon: ImageView

    private lateinit var historyAdapter: HistoryAdapter

    private var deleteTask: DeleteHistoryTask? = null
    /**
     * Set to false in onCreateView when the host is not HistoryActivity; the delete task checks it
     * before casting the activity to HistoryActivity.
     */
    private var isFullPage = true

    /**
     * Backing list for the adapter, read by position. It is refilled by LoadHistoryTask and
     * cleared after a successful delete, both in onPostExecute on the main thread.
     */
    private val historyList = ArrayList<VideoItem>()

    /**
     * Both ad callbacks do nothing; the request is made in onCreateView and the loader is released
     * in onDestroy.
     */
    private val adLoader: AdManager = object : AdManager() {
        override fun onAdLoaded() {

        }

        override fun onAdFailed() {

        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatTime(time: Long): String {
        // A new formatter is built per call, using the device's default time zone; for example, a
        // time of 0 shows as 1970-01-01 00:00 on a UTC device.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(Date(time))
    }

    private fun getHostTitle(url: String): String {
        val hostArr = url.split("/")
        // the host is the third part of "scheme://host/..."
        if (hostArr.size > 2) {
            val data = getString(activity!!, "HISTORY_HOST_INFO", "")
            if (data != "") {
                val json = JSONObject(data)
                val hostDataArr = json.optJSONArray("data")
                if (hostDataArr != null) {
                    val length = hostDataArr.length()
                    for (i in 0 until length) {
                        val obj = hostDataArr.optJSONObject(i)
                        if (hostArr[2] == obj.optString("host"))
                            return obj.optString("title")
                    }
                }
            }
        }
        return getString(R.string.history_host_no_know)
    }

    /**
     * Same host lookup as getHostTitle, but it returns the entry's "icon". It returns an empty
     * string when nothing matches; the caller gives Glide a default drawable as placeholder and
     * error.
     */
    private fun getHostIcon(url: String): String {
        val hostArr = url.split("/")
        if (hostArr.size > 2) {
            val data = getString(activity!!, "HISTORY_HOST_INFO", "")
            if (data != "") {
                val json = JSONObject(data)
                val hostDataArr = json.optJSONArray("data")
                if (hostDataArr != null) {
                    val length = hostDataArr.length()
                    for (i in 0 until length) {
                        val obj = hostDataArr.optJSONObject(i)
                        if (hostArr[2] == obj.optString("host"))
                            return obj.optString("icon")
                    }
                }
            }
        }
        return ""
    }

    // 0: show list, 1: show loading, 2: show empty view
    private fun updateViewState(state: Int) {
        // State 1 leaves the delete icon as it was, and any value other than 0, 1 or 2 changes
        // nothing; state 0 also tells the adapter to redraw, so newly loaded rows appear.
        when (state) {
            0 -> {
                listView.visibility = View.VISIBLE
                historyAdapter.notifyDataSetChanged()
                emptyView.visibility = View.GONE
                loadingView.visibility = View.GONE
                deleteIcon.visibility = View.VISIBLE
            }
            1 -> {
                listView.visibility = View.GONE
                emptyView.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
            }
            2 -> {
                listView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                loadingView.visibility = View.GONE
                deleteIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Reached from the delete icon's click listener.
     */
    fun showDeleteDialog() {
        // A non-null task means a delete is running. Further taps only show a toast until it ends.
        if (deleteTask != null) {
            Toast.makeText(activity, getString(R.string.delete_history_ing), Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = ConfirmDialog.newInstance(
            getString(R.string.delete_history_dialog_title), getString(R.string.delete_history_dialog_msg),
            getString(R.string.delete_history_dialog_yes), getString(R.string.delete_history_dialog_no))
        dialog.setListener(object : ConfirmDialog.ConfirmListener {
            override fun onConfirm() {
                // The field is set before execute, so a tap that comes while the task runs hits
                // the guard above.
                deleteTask = DeleteHistoryTask()
                deleteTask!!.execute()
            }

            override fun onCancel() {
            }
        })
        // Needs the fragment to be attached, since activity!! throws otherwise.
        dialog.show(activity!!.supportFragmentManager, "delete_history")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        listView = view.findViewById(R.id.history_list)
        historyAdapter = HistoryAdapter()
        // Only HistoryActivity gets a normal scrolling list; any other host shows the control and
        // part layouts, and its list never scrolls vertically by itself.
        if (activity is HistoryActivity) {
            listView.layoutManager = LinearLayoutManager(activity)
        } else {
            isFullPage = false
            view.findViewById<RelativeLayout>(R.id.rlHisContral).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.llPart).visibility = View.VISIBLE
            listView.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
        listView.adapter = historyAdapter
        emptyView = view.findViewById(R.id.layout_empty)
        loadingView = view.findViewById(R.id.layout_loading)
        // Starts in the loading state; the data is fetched in onResume, which runs after the view
        // exists.
        updateViewState(1)

        deleteIcon = view.findViewById(R.id.ivHisDel)
        deleteIcon.setOnClickListener{ showDeleteDialog() }

        // Requests an ad for the "video_recmd_ad_tp" key with -1 as the third argument, passed as
        // given.
        adLoader.loadAd(activity!!, "video_recmd_ad_tp", -1)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        adLoader.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A new task is made each time because an AsyncTask instance can run only once; reloading
        // on each resume keeps the list current when the user returns.
        LoadHistoryTask().execute()
    }

    inner class HistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = historyList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(activity)
            // Type 0 builds a history row; any other type builds an ad row.
            return when(viewType) {
                0 -> {
                    val view = layoutInflater.inflate(R.layout.layout_history, parent, false)
                    HistoryViewHolder(view)

                }
                else -> {
                    val adView = layoutInflater.inflate(R.layout.ad_native_large_view, parent, false)
                    return AdViewHolder(adView)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The item is read before the holder type is checked, so position must be inside
            // historyList in both branches.
            val history = historyList[position]
            if (holder is AdViewHolder) {
                holder.closeLayout.setOnClickListener {
                    Router.navigate("/page/pay", context)
                }
            } else {
                (holder as HistoryViewHolder).apply {
                    titleView.text = history.title
                    // The history_time string is a format pattern, and the formatted time fills
                    // its placeholder.
                    timeView.text = String.format(getString(R.string.history_time),
                        formatTime(history.createdTime))
                    val request = Glide.with(activity!!).load(getHostIcon(history.url))
                    request.placeholder(R.drawable.icon_default_history_head)
                        .error(R.drawable.icon_default_history_head)
                        .into(picView)

                    hostNameView.text = getHostTitle(history.url)
                    itemLayout.setOnClickListener {
                        // Position is captured when the row is bound; the check stops a tap from
                        // acting after a delete has emptied or shortened the list.
                        if (historyList.isNotEmpty() && historyList.size > position) {
                            val isHistoryActivity = (activity is HistoryActivity)
                            // Opens the URL captured at bind time, not one looked up again at tap
                            // time.
                            BrowserActivity.open(activity!!, history.url)
                        }

                    }
                }
            }
        }
    }


    /**
     * Child views are found once when the holder is made, so binding does not search the layout
     * again.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adLayout: LinearLayout = itemView.findViewById(R.id.history_ad_layout)
        val gdtView: RelativeLayout = itemView.findViewById(R.id.history_ad_gdt)
        val closeLayout: RelativeLayout = itemView.findViewById(R.id.ad_close_layout)
    }

    /**
     * Holds the row's views so onBindViewHolder can set them without calling findViewById.
     */
    class HistoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.rl_history_item)
        val picView: ImageView = itemView.findViewById(R.id.history_pic)
        val hostNameView: TextView = itemView.findViewById(R.id.history_host_name)
        val titleView: TextView = itemView.findViewById(R.id.history_title)
        val timeView: TextView = itemView.findViewById(R.id.tv_his_time)
    }

    @SuppressLint("StaticFieldLeak")
    private inner class LoadHistoryTask : AsyncTask<Void, Void, ArrayList<VideoItem>?>() {
        /**
         * A detached fragment has no activity; the null result then shows the empty view.
         */
        override fun doInBackground(vararg params: Void?): ArrayList<VideoItem>? {
            if (activity == null) {
                return null
            }
            // the main page only shows the most recent entries
            return if (activity is MainActivity) {
                // Both casts require the DAO to return an ArrayList at runtime.
                DatabaseProvider.getVideoHistoryDao().getLatest(20) as ArrayList<VideoItem>
            } else {
                DatabaseProvider.getVideoHistoryDao().getAll() as ArrayList<VideoItem>
            }
        }

        override fun onPostExecute(result: ArrayList<VideoItem>?) {
            super.onPostExecute(result)
            // Null and an empty result both lead to the empty state.
            if (result == null || result.isEmpty()) {
                updateViewState(2)
            } else {
                // The contents are replaced in place, because the adapter reads this same list,
                // and updateViewState(0) then calls notifyDataSetChanged.
                historyList.clear()
                historyList.addAll(result)
                historyList.isEmpty()
                updateViewState(0)
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class DeleteHistoryTask : AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void?): Boolean {
            // deleteAll returns the number of rows removed, so clearing a history that is already
            // empty gives false and shows the failure toast.
            val delCount = DatabaseProvider.getVideoHistoryDao().deleteAll()
            DebugLog.debug("delCount size $delCount")
            return delCount >= 1
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            // Runs only while the fragment is attached to an activity.
            activity?.let {
                if (result!!) {
                    Toast.makeText(it, getString(R.string.delete_history_succeed), Toast.LENGTH_SHORT).show()
                    historyList.clear()
                    deleteIcon.visibility = View.VISIBLE
                    updateViewState(2)
                    // Only a full page has a HistoryActivity host, so the cast holds there; the
                    // activity's right icon is set with two nulls.
                    if (isFullPage) {
                        (it as HistoryActivity).setRightIcon(null, null)
                    }

                } else {
                    Toast.makeText(it, getString(R.string.delete_history_failed), Toast.LENGTH_SHORT).show()
                }
                // Cleared once the delete has ended, so the dialog can be opened again.
                deleteTask = null
            }
        }
    }

    companion object
}
