/*
 * Base class for a media search screen with a fixed layout, whose onResume starts a background
 * task that reads enabled entries from the search engine DAO. Back on the main thread, the task
 * replaces results with those entries. The task holds the activity only through a WeakReference,
 * so if the activity has been collected, get() returns null and the result is dropped. LappStatus
 * is imported under the alias LappSearchEngine.
 */
package com.jalsaria.app.ui.lapp.search

import android.os.AsyncTask
import android.os.Bundle
import com.jalsaria.app.R
import app.lapp.model.LappStatus as LappSearchEngine
import app.database.DatabaseProvider
import app.data.model.AppInfo
import com.jalsaria.app.ui.lapp.view.base.BaseLappSearchActivity
import com.alibaba.android.arouter.launcher.ARouter
import java.lang.ref.WeakReference

abstract class LappSearchMedia2Activity : BaseLappSearchActivity<AppInfo>() {
		/**
		 * Only setResults writes to this list, clearing it before adding, so each task run
		 * replaces the previous contents instead of appending.
		 */
		private val results = arrayListOf<LappSearchEngine>()
   override fun getLayoutId(): Int {
        return R.layout.activity_lapp_search_media
    }

    override fun initView() {
        TODO("Not yet implemented")
    }

    override fun initData() {
        TODO("Not yet implemented")
    }

    override fun loadData() {
        // Forwards to the two-argument overload with the "loadMore" key and merging turned on.
        loadData("loadMore", true)
    }

    override fun requestData() {
        TODO("Not yet implemented")
    }

    override fun renderData(data: ArrayList<AppInfo>) {
        TODO("Not yet implemented")
    }

    fun loadData(typeName: String, isMergeData: Boolean) {

    }

   override fun isFinished(): Boolean {
     TODO("Not yet implemented")
   }
   
    override fun onCreate(savedInstanceState: Bundle?) {
        // ARouter fills the annotated fields before the base onCreate runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
	this.cancelJobs()
    }

    override fun onResume() {
        super.onResume()
	// Every resume starts a new task on the shared thread pool, so it can run alongside other
	// AsyncTasks.
	SearchTask(outRef = WeakReference(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun setResults(result: ArrayList<LappSearchEngine>) {
       results.clear()
       results.addAll(result)
    }

    override fun showError(error: String) {
        TODO("Not yet implemented")
    }

      class SearchTask(val outRef: WeakReference<LappSearchMedia2Activity>)
        : AsyncTask<String, Void, ArrayList<LappSearchEngine>>() {
        override fun doInBackground(vararg params: String): ArrayList<LappSearchEngine> {
          val cdb = DatabaseProvider.getSearchEngineDao()
          return cdb.getEnabled() as ArrayList<LappSearchEngine>
        }

        override fun onPostExecute(result: ArrayList<LappSearchEngine>?) {
          super.onPostExecute(result)
          // onPostExecute runs on the main thread, so setResults changes the list there.
          this.outRef.get()?.setResults(result!!)
        }
      }
}
