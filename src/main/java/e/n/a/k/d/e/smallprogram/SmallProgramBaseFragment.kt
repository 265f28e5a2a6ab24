/*
 * Base Fragment for a paged list whose settings come from a SmallProgramFmModel under the "model"
 * argument, resolved lazily through LappSiteManager into filter, connector and fragment JSON.
 * Loading starts lazily: onResume calls checkVisibility, which sets isShown once per view and
 * calls onLoadData through lazyLoad. Subclasses call startLoad and then loadSuccess or loadError,
 * which update status and pass results to onDataReady or onLoadFail. All three do nothing unless
 * canRequest holds. loadMoreHandler exposes status and the currentUrl/loadedUrl pair as a
 * LoadableState for list adapters.
 */
package e.n.a.k.d.e.smallprogram

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.dialog.error.ApiException
import app.dialog.util.LappSiteManager
import app.ui.holder.LoadState
import app.ui.holder.LoadStatus
import app.ui.holder.LoadableState
import com.jalsaria.app.ui.lapp.view.LappViewActivity
import com.jalsaria.app.ui.lapp.view.model.SmallProgramFmModel
import org.json.JSONObject

abstract class SmallProgramBaseFragment<T> : Fragment() {
    var rootView: View? = null
    var isShown = false
    var hasLoaded = false
    var cache: HashMap<*, *>? = null
    var status = LoadState.STATUS_START
    /**
     * The !! throws on first access if the "model" argument is missing; config, extra, info and
     * title all depend on it.
     */
    val model: SmallProgramFmModel by lazy {
        arguments?.getParcelable<SmallProgramFmModel>("model")!!
    }
    val config: JSONObject? by lazy { LappSiteManager.getInstance().findFilter(model.filter) }
    val extra: JSONObject by lazy { LappSiteManager.getInstance().getConnector(model.connect) }
    val info: JSONObject by lazy { LappSiteManager.getInstance().getFmObject(model.fragment) }
    val title: String by lazy { info.optString("fm_title") ?: "null_title" }
    /**
     * isLoadComplete compares these two: an empty loadedUrl or one equal to currentUrl means there
     * is nothing more to load.
     */
    var currentUrl = ""
    var loadedUrl = ""
    protected open fun clearCache() {
        if (cache != null) cache!!.clear()
    }

    protected abstract fun onLoadFail(message: String)
    /**
     * Logs only when hosted by LappViewActivity, prefixing the fragment title.
     */
    protected fun debugPrint(console: String, showCrash: Boolean = false, ex: Int = 0) {
        if (activity is LappViewActivity) {
            val mianActivity = activity as LappViewActivity
            val title = title
            mianActivity.plusConsole("$title: = $console", showCrash, ex)
        }
    }

    /**
     * Ignored unless canRequest holds; the message is "errCode errorMsg", or empty if the
     * throwable converts to no ApiException.
     */
    fun loadError(throwable: Throwable) {
        if (!canRequest()) return
        val exception = ApiException.factory.fromThrowable(requireContext(), throwable)
        val message = if (exception == null) "" else exception.errCode.toString() + " " + exception.errorMsg
        status = LoadState.STATUS_FAIL
        debugPrint(title + " request loadError: message = [" + exception?.errCode + " - " + exception?.errorMsg + " - " + exception?.errorLog + " - " + exception?.errorClass + ']', ex = 5)
        onLoadFail(message)
    }

    protected abstract fun onDataReady(data: ArrayList<T>)
    fun loadSuccess(data: ArrayList<T>) {
        if (!canRequest()) return
        status = LoadState.STATUS_SUCCESS
        onDataReady(data)
        debugPrint(title + " request loadSuccess: data size = " + data.size)
    }

    /**
     * Requires the fragment to be visible, marked shown by checkVisibility, and LappSiteManager to
     * be initialized.
     */
    fun canRequest(): Boolean {
        return isVisible && isShown && LappSiteManager.getInstance().isInitialized()
    }

    val isLoadComplete: Boolean
        get() {
            return TextUtils.isEmpty(loadedUrl) || currentUrl == loadedUrl
        }
    /**
     * Reports loading while status is STATUS_START; retry calls onLoadMore only while
     * isLoadComplete is false.
     */
    val loadMoreHandler: LoadableState = object : LoadableState {
        override fun isLoading(): Boolean = status == LoadState.STATUS_START

        override fun retry() {
            if (!isLoadComplete) onLoadMore()
        }

        override fun isFinished(): Boolean = isLoadComplete
        override fun getLoadStatus(): LoadStatus? {
                // Order matters: failure wins, then success with nothing left is FINISH, other
                // success is END, and anything else counts as still loading.
                if (status == LoadState.STATUS_FAIL) return LoadStatus.STATUS_LOAD_FAIL
                if (isLoadComplete && status == LoadState.STATUS_SUCCESS) return LoadStatus.STATUS_LOAD_FINISH
                return if (status == LoadState.STATUS_SUCCESS) {
                    LoadStatus.STATUS_LOAD_END
                } else LoadStatus.STATUS_LOAD_ING
            }
    }

    fun checkVisibility() {
        // isShown makes this run once per view; onDestroyView clears it so the next onResume loads
        // again.
        if (!isShown && !isHidden && rootView != null) {
            isShown = true
            lazyLoad()
        }
    }

    fun lazyLoad() {
        if (isAdded && isVisible) {
            onLoadData()
        }
    }

    protected abstract fun getLayoutId(): Int
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated once and reused when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isShown = false
        clearCache()
    }

    override fun onResume() {
        super.onResume()
        checkVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // hasLoaded limits onInitView to the first creation, matching the reused rootView.
        if (!hasLoaded) {
            onInitView()
            hasLoaded = true
        }
    }

    protected abstract fun onInitView()
    protected abstract fun onLoadData()
    protected abstract fun onLoadStart()
    protected abstract fun onLoadMore()
    /**
     * Sets status to STATUS_START, which makes loadMoreHandler report loading until loadSuccess or
     * loadError changes it.
     */
    fun startLoad() {
        if (!canRequest()) return
        status = LoadState.STATUS_START
        debugPrint("request loadStart")
        onLoadStart()
    }
}
