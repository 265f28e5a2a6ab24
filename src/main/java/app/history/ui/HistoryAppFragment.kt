/*
 * Shows the history entries read from the history DAO in a RecyclerView and lets the user delete
 * them all. onCreateView builds the list, adapter and state views and shows the loading state;
 * every onResume starts LoadHistoryTask on the thread pool, which queries getAll in the background
 * and then, on the main thread, refills historyList in place and switches to the list or the empty
 * state. confirmDelete asks through ConfirmDialog, and on confirm DeleteHistoryTask runs deleteAll
 * and then a fresh load. Both tasks reach the fragment only through a WeakReference.
 */
package app.history.ui

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.DatabaseProvider
import app.list.listener.ViewItemListener
import app.ui.dialog.ConfirmDialog
import com.jalsaria.app.R
import app.lapp.model.LappEntry as LappHistoryApply
import com.jalsaria.app.ui.lapp.view.LappViewActivity
import com.bumptech.glide.Glide
import java.lang.ref.WeakReference

/**
 * 小程序历史fragment
 */
class HistoryAppFragment : Fragment(), ViewItemListener {

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mAdapter: HistoryAdapter

    /**
     * The adapter receives this same list object, so it is cleared and refilled but never
     * replaced, keeping the adapter on current data.
     */
    private val historyList = arrayListOf<LappHistoryApply>()

    /**
     * Set once the layout is inflated; confirmDelete does nothing before that.
     */
    private var viewReady = false

    private lateinit var emptyView: View

    private lateinit var loadingView: View

    private lateinit var ivHisDel: ImageView

    companion object {

        fun newInstance() = HistoryAppFragment().apply {
        }
    }

    /**
     * 展示Fragment状态
     * @param state 0 正常 1 加载  2 无数据
     */
    private fun showState(state: Int) {
        // State 0 is the only place the adapter is told of new data via notifyDataSetChanged; any
        // value other than 0, 1 or 2 changes nothing.
        when (state) {
            0 -> {
                mRecyclerView.visibility = View.VISIBLE
                mAdapter.notifyDataSetChanged()
                emptyView.visibility = View.GONE
                loadingView.visibility = View.GONE
                ivHisDel.visibility = View.VISIBLE
            }
            1 -> {
                mRecyclerView.visibility = View.GONE
                emptyView.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
            }
            2 -> {
                mRecyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                loadingView.visibility = View.GONE
                ivHisDel.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_lapp_history_app, container, false)
        viewReady = true
        mRecyclerView = view.findViewById(R.id.history_list)
        // activity!! throws if the fragment is not attached; the adapter gets historyList itself
        // and this fragment as its click callback.
        mAdapter = HistoryAdapter(activity!!, historyList, this)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        emptyView = view.findViewById(R.id.layout_empty)
        loadingView = view.findViewById(R.id.layout_loading)
        // Called before ivHisDel is assigned, which works only because state 1 does not touch
        // ivHisDel; states 0 and 2 here would throw UninitializedPropertyAccessException.
        showState(1)
        ivHisDel = view.findViewById(R.id.ivHisDel)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads, so the list reflects the database each time the fragment comes
        // back.
        loadHistory()
    }

    inner class HistoryAdapter(
        private val context: Context,
        private val data: ArrayList<LappHistoryApply>,
        private val callbacks: ViewItemListener
    ) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.item_lapp_bookmark, parent,
                false
            )
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.nameView.text = item.lappName
            holder.subTextView.text = item.lappDesc
            // Glide shows the default head drawable while the icon loads and also when loading
            // fails.
            val builder = Glide.with(context).load(item.lappIcon)
            builder.placeholder(R.drawable.icon_default_history_head)
            builder.error(R.drawable.icon_default_history_head)
            builder.into(holder.imageView)
            // The listeners capture position and item at bind time and forward them to callbacks,
            // which is this fragment.
            holder.rootLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callbacks.onItemClick(v!!, position, item)
                }

            })
            holder.rootLayout.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    return callbacks.onItemLongClick(v!!, position, item)
                }

            })
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class ViewHolder : RecyclerView.ViewHolder {
            val rootLayout: View
            private val checkbox: ImageView
            var imageView: ImageView
            var nameView: TextView
            var subTextView: TextView

            constructor(view: View) : super(view) {
                // Row views are looked up once per inflated item, so binding only sets text, image
                // and listeners.
                rootLayout = itemView.findViewById(R.id.ll_root_view)
                checkbox = itemView.findViewById(R.id.checkbox)
                imageView = itemView.findViewById(R.id.iv_image)
                nameView = itemView.findViewById(R.id.tv_name)
                subTextView = itemView.findViewById(R.id.tv_sub_text)
            }
        }
    }

    override fun onItemClick(view: View, position: Int, it: LappHistoryApply) {
        // Opens the entry's lappId; activity!! throws if the fragment has been detached.
        LappViewActivity.start(this.activity!!, it.lappId)
    }

    override fun onItemLongClick(view: View, position: Int, it: LappHistoryApply): Boolean {
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }

    /**
     * 加载历史记录
     */
    private fun loadHistory() {
        // A fragment that is not added, is hidden or has no view skips loading until its next resume.
        if (!isAdded || isHidden || view == null) {
            return;
        }
        // The weak reference lets a fragment that is gone be collected while the query still runs.
        LoadHistoryTask(WeakReference<HistoryAppFragment>(this)).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        );
    }

    class LoadHistoryTask(private val outRef: WeakReference<HistoryAppFragment>) :
        AsyncTask<Void, Void, List<LappHistoryApply>>() {
        override fun doInBackground(vararg params: Void?): List<LappHistoryApply> {
            // Runs on a pool thread, so the database query does not block the main thread.
            return DatabaseProvider.getHistoryDao().getAll()
        }

        override fun onPostExecute(result: List<LappHistoryApply>?) {
            super.onPostExecute(result)
            // A fragment that has been collected ends the task here without touching any view.
            val fragment = outRef.get() ?: return
            fragment.historyList.clear()
            // getAll must return an ArrayList, or this cast throws.
            fragment.historyList.addAll(result as ArrayList<LappHistoryApply>)
            // An empty result selects state 2, showing the empty view and hiding the delete icon;
            // one or more entries select state 0.
            fragment.showState(if (fragment.historyList.isEmpty()) 2 else 0);
        }

    }

    fun confirmDelete() {
        if (!viewReady) {
            return;
        }
        // With nothing loaded no dialog is shown, only a short toast.
        if (historyList.isEmpty()) {
            Toast.makeText(activity!!, "没有数据", Toast.LENGTH_SHORT).show()
            return;
        }
        val dialog = ConfirmDialog.show(
            getString(R.string.lapp_history_del_app),
            getString(R.string.delete_history_dialog_msg),
            getString(R.string.delete_history_dialog_yes),
            getString(R.string.delete_history_dialog_no)
        )
        // Only onConfirm starts deletion; onCancel does nothing here.
        dialog.setListener(object : ConfirmDialog.ConfirmListener {
            override fun onConfirm() {
                deleteAllHistory()
            }

            override fun onCancel() {
            }

        })
        // The dialog is shown through the activity's fragment manager under the tag
        // delete_history.
        dialog.show(activity!!.supportFragmentManager, "delete_history")
    }

    private fun deleteAllHistory() {
        DeleteHistoryTask(WeakReference<HistoryAppFragment>(this)).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        )
    }

    class DeleteHistoryTask(private val outRef: WeakReference<HistoryAppFragment>) :
        AsyncTask<ArrayList<LappHistoryApply>, Void, Int>() {

        /**
         * The list arguments are not read; deleteAll's Int result goes to onPostExecute, where it
         * is only logged.
         */
        override fun doInBackground(vararg list: ArrayList<LappHistoryApply>?): Int {
            return DatabaseProvider.getHistoryDao().deleteAll()
        }

        override fun onPostExecute(result: Int?) {
            Log.i("delete num ", "" + result)
            // After deleting, the list is reloaded through the same weak reference. This path
            // skips the checks in loadHistory.
            LoadHistoryTask(outRef).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR
            );
        }

    }
}
