/*
 * Shows the outcome of pushing a video to a cast target. The launching intent carries a
 * PlayVideoStatus, and 300 ms later the in-progress view is swapped, with an animated transition,
 * for a success or failure result. On success, the URL and title are stored in preferences, the
 * video is written to history on a background thread, and a success counter is bumped. The result
 * step then shows either a share panel or the status panel with an ad. Ad loading starts in
 * onCreate, and onNewIntent runs the same status flow again with new extras.
 */
package com.jalsaria.app.ad

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.jalsaria.app.R
import com.jalsaria.app.ad.chuanshanji.CSJAd
import com.jalsaria.app.ad.chuanshanji.CSJNativeExpressAd
import com.jalsaria.app.ui.normalbrowser.NormalBrowserActivity

import com.gyf.immersionbar.ImmersionBar
import app.resource.ids.ad.AdLoadCallbacks
import app.resource.ids.ad.AdManager

import com.jalsaria.app.Router
import app.database.DatabaseProvider
import app.lapp.model.VideoItem
import app.api.ConfigManager
import app.share.ShareHelper
import app.util2.AndroidUtils
import app.util2.ShareUtils
import app.util2.getInt
import app.util2.putInt
import app.util2.putString

class PushVideoActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var mPushVideoIng: RelativeLayout
    private lateinit var mPushVideoResult: LinearLayout
    private lateinit var mParent: LinearLayout
    private lateinit var rlshareLayout: RelativeLayout
    private lateinit var rlsharebtn: RelativeLayout
    private lateinit var mPushVideoStatusTitle: TextView
    private lateinit var mPushVideoStatusDesLayout: RelativeLayout
    private lateinit var mPushVideoStatusDes: TextView
    private lateinit var mAdLayout: RelativeLayout

    /**
     * Set true in onResume and false in onPause; showAdIfEligible checks it so the ad is only
     * shown while the activity is in the foreground.
     */
    private var isResumed: Boolean = false
    private var playVideoStatus: PlayVideoStatus? = null
    /**
     * Makes sure showAdIfEligible calls showAd at most once; the onAdLoaded callback in onCreate
     * calls showAd directly without setting this flag.
     */
    private var mAdShown: Boolean = false
    private lateinit var mImmersionBar: ImmersionBar

    private val mAdHelper: AdManager = PushVideoAdListener()

    companion object {
        // Any exception from startActivity is caught and dropped, so a failed launch gives no
        // error to the caller.
        fun start(context: Activity, status: Int, playVideoStatus: PlayVideoStatus?) {
            val intent = Intent(context, PushVideoActivity::class.java)
            intent.putExtra("status", status)
            intent.putExtra("play_video_status", playVideoStatus)
            try {
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            } catch (ignore: Exception) {

            }

        }
    }

    /**
     * The error code must parse as an integer: "404" shows the error_code text with 404, while
     * null or "abc" makes parseInt throw, and the generic get_url_error text is shown instead.
     */
    private fun showFailure(playVideoStatus: PlayVideoStatus) {
        mPushVideoStatusTitle.text = getString(R.string.tp_status_failed)
        mPushVideoStatusDesLayout.visibility = View.VISIBLE
        try {
            val code = Integer.parseInt(playVideoStatus.errorCode)
            mPushVideoStatusDes.text = getString(R.string.error_code, code)
        } catch (e: Exception) {
            mPushVideoStatusDes.text = getString(R.string.get_url_error)
        }

        showResult()


    }

    /**
     * Status 1 leads to showSuccess and 2 to showFailure, both after a 300 ms delay; any other
     * value leaves the in-progress view on screen.
     */
    private fun handleStatus(playVideoStatus: PlayVideoStatus?) {

        if (playVideoStatus == null) return
        // 1: push succeeded, 2: push failed
        when (playVideoStatus.status) {
            1 -> {
                // A Handler built with no arguments uses the current thread's looper, which is the
                // main thread here, so the runnable may touch views.
                Handler().postDelayed(SuccessRunnable(playVideoStatus, this), 300)
            }
            2 -> {
                Handler().postDelayed(FailureRunnable(playVideoStatus, this), 300)
            }
            else ->{
            }
        }
    }

    private fun showSuccess(playVideoStatus: PlayVideoStatus) {
        mPushVideoStatusTitle.text = getString(R.string.push_video_status_succeed)
        mPushVideoStatusDesLayout.visibility = View.GONE
        var url = playVideoStatus.videoUrl
        val videoTitle = playVideoStatus.videoTitle
        // Falls back to the app name when the title is null or empty; the else branch runs only
        // for a non-empty title, so the value is non-null there.
        val title = if (TextUtils.isEmpty(videoTitle)) {
            getString(R.string.app_name)
        } else {
            videoTitle!!
        }

        // Preferences are written for any non-null URL, including an empty one; the history record
        // below also needs it to be non-empty.
        if (url != null) {
            putString(this, "lastvisitvidoepage", url)
            putString(this, "lastvisitvideopagetitle", title)
        }

        // The fallback above means the title is never empty here, so in practice only the URL
        // decides whether a history record is written.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            AsyncTask.execute(
                PushRecordTask(playVideoStatus, url, title)
            )
        }

        // Reads the stored count with a default of 0 and writes back one more, so the first
        // success stores 1.
        putInt(this, "PUSH_VIDEO_SUCCESS", getInt(this, "PUSH_VIDEO_SUCCESS", 0) + 1)

        showResult()
    }


    override fun finish() {
        super.finish()

        this.overridePendingTransition(0, R.anim.alpha_out)
    }

    private fun showAdIfEligible() {
        if (isResumed) {
            if (mPushVideoResult.visibility == View.VISIBLE
                && mAdHelper.isAdReady()
                && !mAdShown
            ) {
                mAdLayout.visibility = View.VISIBLE
                mAdHelper.showAd(mAdLayout)
                mAdShown = true
            }
        }
    }

    /**
     * beginDelayedTransition records the current layout before the visibility changes that follow,
     * which lets them animate: the progress view fades out, the result slides in from the bottom,
     * and bounds changes run over 300 ms. It must be called before the visibility changes.
     */
    private fun showResult() {
        val set = TransitionSet()
        val fade = Fade(Fade.OUT)
        fade.addTarget(mPushVideoIng)
        set.addTransition(fade)

        val slide = Slide(Gravity.BOTTOM)
        slide.addTarget(mPushVideoResult)
        set.addTransition(slide)

        set.addTransition(ChangeBounds())
        set.addTransition(ChangeTransform())
        set.duration = 300
        TransitionManager.beginDelayedTransition(mParent, set)
        mPushVideoIng.visibility = View.GONE
        // In the share branch the status panel stays hidden, so the visibility check in
        // showAdIfEligible would fail there anyway.
        if (AdLoadCallbacks.shouldShowShare(this)) {
            rlshareLayout.visibility = View.VISIBLE
        }else{
            mPushVideoResult.visibility = View.VISIBLE
            showAdIfEligible()
        }
    }

    override fun onClick(v: View?) {

        v?.let {
            when (it.id) {
                R.id.push_video_status_method -> {
                    NormalBrowserActivity.open("http://static.example/cast/help/push_failure.html",getString(R.string.yindao_three_cast_failure))
                }
                R.id.close -> {
                    finish()
                }
                R.id.rl_share_btn -> {
                    ShareUtils.showShareDialog(this,true)
                    ShareHelper.startShareWithType(this,
                        ConfigManager.shareUrl.value,
                        ConfigManager.shareTitle.value,
                        ConfigManager.shareMsg.value,
                        ConfigManager.shareIcon.value,
                        "video_push",3)
                }
                // This view opens the pay page through the router and does not close the ad.
                R.id.tv_ad_close ->{
                   Router.navigate("/page/pay",this)
                }
                else -> {

                }
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarAlpha(0f)
        mImmersionBar.statusBarDarkFont(true, 0.2f)
        mImmersionBar.init()
        setContentView(R.layout.activity_push_video)
        mAdLayout = findViewById(R.id.ad_layout)
        // Ad width in dp is the screen width in pixels divided by density, minus 40; for example,
        // 1080 px at density 3.0 gives 360 − 40 = 320.
        val mWidth = (AndroidUtils.getScreenWidth(this) / AndroidUtils.getScreenDensity(this) - 40).toInt()
        mAdHelper.init(this, "web_results_ad", mWidth)
        mAdHelper.loadAd(mAdLayout, object : AdLoadCallbacks.NativeAdListener {
            // The display call depends on the loaded ad's type; an ad that is neither type is not
            // displayed here.
            override fun onAdLoaded(ad: BaseNativeAd?) {
                if (ad is CSJNativeExpressAd) {
                    mAdHelper.showAd(mAdLayout)
                }

                if (ad is CSJAd) {
                    mAdHelper.showNativeAd(mAdLayout, R.layout.ad_native_like_banner)
                }
            }
        })

        val status = intent.getIntExtra("status", 0)
        playVideoStatus = intent.getParcelableExtra("play_video_status")
        findViewById<TextView>(R.id.tv_ad_close).setOnClickListener(this)
        mPushVideoIng = findViewById(R.id.push_video_ing)
        mPushVideoResult = findViewById(R.id.push_video_status)
        mParent = findViewById(R.id.root)

        rlshareLayout = findViewById(R.id.rl_push_share_layout)
        val ivsharepic = findViewById<ImageView>(R.id.iv_share_pic)
        rlsharebtn = findViewById(R.id.rl_share_btn)
        rlsharebtn.setOnClickListener(this)
        mPushVideoStatusTitle = findViewById(R.id.push_video_status_title)

        mPushVideoStatusDesLayout = findViewById(R.id.push_video_status_des_layout)
        mPushVideoStatusDes = findViewById(R.id.push_video_status_des)
        //user manual
        findViewById<TextView>(R.id.push_video_status_method).setOnClickListener(this)
        findViewById<ImageView>(R.id.close).setOnClickListener(this)

        // handleStatus runs only when the intent carried a PlayVideoStatus extra.
        if (playVideoStatus != null)
            handleStatus(playVideoStatus ?: return)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad helper's resources when the activity is destroyed.
        mAdHelper.destroy()
        // ImmersionBar 3 releases itself with the activity's lifecycle (it has no destroy() call).
    }


    /**
     * Overwrites playVideoStatus with the new intent's extra, even when that is null; only a
     * non-null value starts the status flow.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null){
             val mStatus = intent.getIntExtra("status",0)
             val mPlayVideoStatus : PlayVideoStatus? = intent.getParcelableExtra("play_video_status")
            this.playVideoStatus = mPlayVideoStatus
            mPlayVideoStatus?.let { handleStatus(it) }
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * AdManager subclass whose show and close callbacks do nothing.
     */
    class PushVideoAdListener : AdManager() {
        override fun onAdShown() {
        }

        override fun onAdClosed() {
        }
    }

    /**
     * Keeps a strong reference to the activity until the delayed post runs.
     */
    class SuccessRunnable(
        private val status: PlayVideoStatus,
        private val activity: PushVideoActivity
    ) : Runnable {
        override fun run() {
            activity.showSuccess(status)
        }
    }

    class FailureRunnable(
        private val status: PlayVideoStatus,
        private val activity: PushVideoActivity
    ) : Runnable {
        override fun run() {
            activity.showFailure(status)
        }
    }

    /**
     * Runs on AsyncTask's executor, off the main thread, and inserts a history VideoItem stamped
     * with the current time; handleStatus queues it only after checking that url is non-empty.
     */
    class PushRecordTask(

        private val mPlayVideoStatus: PlayVideoStatus,
        private val url: String?,
        private val title: String
    )  : Runnable {
        override fun run() {
            DatabaseProvider.getVideoHistoryDao()
                .insert(VideoItem(mPlayVideoStatus.videoId, url!!, title, true, System.currentTimeMillis()))
        }
    }
}
