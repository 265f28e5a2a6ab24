/*
 * Base for a search screen that runs one load cycle at a time and reports its progress to a
 * LoadableState holder. onCreate sets the layout from getLayoutId, fetches the input method
 * service, then calls initView and initData in that order. A load begins with startRequest, which
 * marks STATUS_START and calls the subclass's requestData. The subclass then reports back through
 * handleSuccess or handleError, which set status before handing off to renderData or showError.
 * loadCallback reads that shared status, and its retry goes to loadData.
 */
package com.jalsaria.app.ui.lapp.view.base

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.dialog.error.ApiException
import app.lapp.search.SearchHistoryController
import app.ui.holder.LoadState
import app.ui.holder.LoadStatus
import app.ui.holder.LoadableState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * 搜索Base Activity
 */
abstract class BaseLappSearchActivity<T> : BaseLappDebugActivity() {

    /**
     * Must be assigned by the subclass before showSoftInput or hideSoftInput run, or the lateinit
     * access throws.
     */
    lateinit var editText: EditText

    lateinit var mInputMethod: InputMethodManager

    lateinit var searchDefaultView: SearchHistoryController

    var lastRequestTime = 0L
    var hasMore = false

    val scope = MainScope()

    var status = LoadState.STATUS_START
        private set

    /**
     * Maps status to LoadStatus: FAIL gives LOAD_FAIL; SUCCESS gives LOAD_FINISH when isFinished()
     * is true, else LOAD_END; START gives LOAD_ING.
     */
    val loadCallback : LoadableState = object : LoadableState {
        override fun isLoading(): Boolean {
            run {
                return status == LoadState.STATUS_START
            }
        }

        override fun retry() {
            loadData()
        }

        override fun isFinished(): Boolean {
                return this@BaseLappSearchActivity.isFinished()
            }
        override fun getLoadStatus(): LoadStatus {
            run {
                return if (status == LoadState.STATUS_FAIL) {
                    LoadStatus.STATUS_LOAD_FAIL
                } else if (this@BaseLappSearchActivity.isFinished() && status == LoadState.STATUS_SUCCESS) {
                    LoadStatus.STATUS_LOAD_FINISH
                } else if (status == LoadState.STATUS_SUCCESS) {
                    LoadStatus.STATUS_LOAD_END
                } else {
                    LoadStatus.STATUS_LOAD_ING
                }
            }
        }
    }

    /**
     * Status is set before requestData, so loadCallback reports loading for the whole request
     * until a handler changes it.
     */
    fun startRequest() {
        status = LoadState.STATUS_START
        plusConsole("loadStart")
        requestData()
    }

    abstract fun requestData()

    fun showSoftInput() {
        editText.requestFocus()
        mInputMethod.showSoftInput(editText, 0)
    }

    /**
     * Cancels the scope's own Job and not just its children, so anything launched in scope
     * afterwards is cancelled at once, the same as after onDestroy.
     */
    fun cancelJobs() {
        scope.coroutineContext.cancel()
    }

    abstract fun renderData(data: ArrayList<T>)

    /**
     * ApiException.factory turns the throwable into a text that is both logged and passed to
     * showError.
     */
    fun handleError(throwable: Throwable) {
        status = LoadState.STATUS_FAIL
        val msg = ApiException.factory.describe(this, throwable)
        plusConsole("loadError message = $msg")
        showError(msg)
    }

    fun handleSuccess(data: ArrayList<T>) {
        status = LoadState.STATUS_SUCCESS
        plusConsole("loadSuccess size = ${data.size}")
        renderData(data)
    }


    var keyword = ""
    var searchHint = ""
    var searchText = ""

    abstract fun getLayoutId(): Int

    abstract fun initView()
    abstract fun initData()
    abstract fun loadData()

    /**
     * 失败后输出对应错误
     */
    abstract fun showError(messageError: String)

    abstract fun isFinished(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Assigned before initView so initView can already show or hide the keyboard, once it has
        // set editText.
        mInputMethod = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    fun hideSoftInput() {
        mInputMethod.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
