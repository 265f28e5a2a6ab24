package com.jalsaria.app.ui.player

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.transition.Transition
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.jalsaria.app.R
import com.jalsaria.app.live.LivePlayUrl
import com.jalsaria.app.ui.player.video.SampleLandLayoutVideo
import com.jalsaria.app.ui.player.view.ShareMediaView
import app.api.ConfigManager
import common.app.base.event.EventBus
import common.app.base.player.cast.CastManager
import app.cast.base.CastListener
import common.app.base.player.cast.model.CastError
import common.app.base.player.cast.model.CastVideo
import common.app.base.player.control.PlayerController
import common.app.base.player.control.TransitionAdapter
import app.util2.AndroidUtils
import app.util2.ShareUtils
import common.dialog.loading.LoadingDialog
import d.h.o.z
import e.j.a.c_2
import e.j.a.m.h_2
import java.util.ArrayList

/**
 * 视频播放界面
 */
class PlayerActivity : AppCompatActivity(), h_2 {
    companion object {
        fun start(context: Context, mPlayUrlList: ArrayList<LivePlayUrl>) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra(EXTRA_TRANSITION, false)
            intent.putParcelableArrayListExtra(PLAYER_URL_LIST, mPlayUrlList)
            context.startActivity(intent)
        }

        private const val PLAYER_URL_LIST = "player_url_list"
        private const val EXTRA_TRANSITION = "TRANSITION"
    }

    private lateinit var videoPlayer: SampleLandLayoutVideo
    private lateinit var pauseAdLayout: FrameLayout
    private var castController: PlayerController? = null
    private var useTransition = false
    private var playUrlList: ArrayList<LivePlayUrl> = ArrayList()
    private var sharedElementTransition: Transition? = null
    private var currentUrl: LivePlayUrl? = null

    fun showToast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    private val samplePlayListener = object : SampleLandLayoutVideo.SamplePlayerListener {
        override fun onReloadRequested() {
            // Reload is refused when there is no network. Otherwise the current URL is selected
            // again, and that URL may be null.
            if (!NetworkUtils.isAvailable(this@PlayerActivity)) {
                showToast("请检查网络连接")
                return
            }
            videoPlayer.onUrlSelected(currentUrl)
        }

        override fun onFeedbackRequested() {
            showToast("反馈成功, 请尝试其它资源")
        }

        override fun onUrlSelected(livePlayUrl: LivePlayUrl) {
            currentUrl = livePlayUrl
        }

        override fun onShareSelected(shareTarget: ShareMediaView.ShareTarget?) {
            val shareMsg: String?
            if (currentUrl?.name != null) {
                shareMsg = if (!TextUtils.isEmpty(currentUrl!!.name)) {
                    "我正在观看: ${currentUrl!!.name}"
                } else {
                    ConfigManager.instance.shareMsg.value()
                }
            } else {
                shareMsg = ConfigManager.instance.shareMsg.value()
            }
            val shareTitle = ConfigManager.instance.shareTitle.value()
            val url = ConfigManager.instance.shareUrl.value()
            // thumbUrl holds the stream name, or the configured shareName when the name is null or
            // empty.
            val thumbUrl = currentUrl?.name.let {
                if (it != null) {
                    if (TextUtils.isEmpty(it)) {
                        ConfigManager.instance.shareName.value()
                    } else it
                } else {
                    ConfigManager.instance.shareName.value()
                }
            }

            when (shareTarget) {
                ShareMediaView.ShareTarget.WEIXIN, ShareMediaView.ShareTarget.WEIXIN_CIRCLE -> {
                    ShareUtils.shareToApp(
                        this@PlayerActivity,
                        "com.tencent.mm",
                        url,
                        thumbUrl,
                        shareTitle,
                        shareMsg,
                        null
                    )
                }
                ShareMediaView.ShareTarget.WEB -> {
                    ShareUtils.shareToApp(
                        this@PlayerActivity,
                        "com.sina.weibo",
                        url,
                        thumbUrl,
                        shareTitle,
                        shareMsg,
                        null
                    )
                }
                ShareMediaView.ShareTarget.QQ -> {
                    ShareUtils.shareToApp(
                        this@PlayerActivity,
                        "com.tencent.mobileqq",
                        url,
                        thumbUrl,
                        shareTitle,
                        shareMsg,
                        null
                    )
                }
                ShareMediaView.ShareTarget.QZONE -> {
                    ShareUtils.shareToApp(
                        this@PlayerActivity,
                        "com.qzone",
                        url,
                        thumbUrl,
                        shareTitle,
                        shareMsg,
                        null
                    )
                }
                ShareMediaView.ShareTarget.COPY -> {
                    // Copying needs both thumbUrl and url to be non-empty. The clipboard text is
                    // "<shareMsg> : <url>".
                    if (!TextUtils.isEmpty(thumbUrl) && !TextUtils.isEmpty(url)) {
                        AndroidUtils.copyToClipboard(this@PlayerActivity, "$shareMsg : $url", true)
                    } else {
                        showToast("复制失败，分享数据异常")
                    }
                }
                else -> {
                }
            }
        }

        override fun onBackRequested() {
            onBackPressed()
        }

        override fun onFullscreenRequested() {
              startActivityForResult(Intent(this@PlayerActivity, ChooseDeviceActivity::class.java), 1)
        }

    }

    fun onPlayerInitialized() {

    }

    fun onEnterTransitionDone() {

    }

    /**
     * The first URL is selected only once the shared-element transition ends. The listener then
     * removes itself, so this runs only once even if the transition is reused.
     */
    private class SharedTransitionListener(private val transition: Transition, private val activity: PlayerActivity) : TransitionAdapter() {
        override fun onTransitionEnd(transition: Transition) {
            super.onTransitionEnd(transition)
            activity.videoPlayer.onUrlSelected(activity.currentUrl)
           activity.onEnterTransitionDone()
            this.transition.removeListener(this)
        }
    }

    override fun a(url: String?, vararg objects: Any?) {}

    override fun b(v: String?, vararg objects: Any?) {

    }

    override fun c(v: String?, vararg objects: Any?) {

    }

    override fun d(v: String?, vararg objects: Any?) {
    }

    override fun e(url: String, vararg objects: Any) {
        videoPlayer.updateSpeedBitVisibility()
    }

    override fun f(url: String, vararg objects: Any) {
        hidePauseAd()
    }

    override fun g(url: String, vararg objects: Any) {
        hidePauseAdLayout()
    }

    /**
     * After playback finishes, the activity shows a toast and closes itself.
     */
    override fun h(url: String, vararg objects: Any) {
        Toast.makeText(this, "播放完成 ", Toast.LENGTH_LONG).show()
        finish()
    }

    override fun i(v: String?, vararg objects: Any?) {

    }

    override fun j(v: String?, vararg objects: Any?) {

    }

    override fun k(v: String?, vararg objects: Any?) {

    }

    override fun l(v: String?, vararg objects: Any?) {

    }

    override fun m(v: String?, vararg objects: Any?) {

    }

    override fun n(v: String?, vararg objects: Any?) {

    }

    override fun o(v: String?, vararg objects: Any?) {

    }

    override fun p(v: String?, vararg objects: Any?) {

    }

    override fun q(v: String?, vararg objects: Any?) {

    }

    override fun r(v: String?, vararg objects: Any?) {
        hidePauseAd()
    }

    override fun s(v: String?, vararg objects: Any?) {

    }

    override fun t(v: String?, vararg objects: Any?) {
        hidePauseAd()
    }

    override fun u(v: String?, vararg objects: Any?) {

    }

    override fun v(v: String?, vararg objects: Any?) {

    }

    override fun w(v: String?, vararg objects: Any?) {
        hidePauseAdLayout()
    }

    @TargetApi(21)
    fun setupSharedElementTransition(): Boolean {
        // Returns false when the window has no shared-element enter transition; in that case no
        // listener is attached.
        this.sharedElementTransition = window.sharedElementEnterTransition
        if (this.sharedElementTransition != null) {
            this.sharedElementTransition!!.addListener(SharedTransitionListener(this.sharedElementTransition!!, this))
            return true
        }
        return false
    }


    fun showCastDialog() {
        // The dialog is shown before the device check. Only the cast listener's onSuccess and
        // onFailure close it.
        val lg = LoadingDialog(this)
        lg.show(
            getString(R.string.casting),
            LoadingDialog.Mode.ClearCancel
        )
        val c = CastManager.instance.currentDevice
        if (c != null) {
            if (c.isConnected) {
                // Without a current URL, the cast gets an empty play URL, the title "未知" and empty
                // headers. Casting continues from the player's current position.
                val thumb = currentUrl?.playUrl ?: ""
                val title = currentUrl?.name ?: "未知"
                val headers = currentUrl?.headers ?: ""
                val time = videoPlayer.currentPositionWhenPlaying
                val video = CastVideo(thumb, title, headers = headers,
                    secondPosition = time
                )
                c.startCast(this, video, object : CastListener {
                    override fun onSuccess() {
                        Toast.makeText(
                            this@PlayerActivity,
                            getString(R.string.tp_msg_succeed),
                            Toast.LENGTH_SHORT
                        ).show()
                        lg.close()
                    }
                    override fun onFailure(error: CastError?, code: Int) {
                        Toast.makeText(
                            this@PlayerActivity,
                            getString(R.string.tp_status_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                        lg.close()
                    }
                    override fun onStart() {

                    }
                }, "cast_video_from_phone_play_activity")
            }
        } else {
            // With no current device, the user picks one first. onActivityResult then calls this
            // method again.
            startActivityForResult(Intent(this, ChooseDeviceActivity::class.java), 1)
        }
    }

    /**
     * Unlike hidePauseAdLayout, this also runs onPlayerInitialized after hiding the layout.
     */
    fun hidePauseAd() {
        pauseAdLayout.visibility = View.GONE
        onPlayerInitialized()
    }

    fun hidePauseAdLayout() {
        pauseAdLayout.visibility = View.GONE
    }

    fun setupPlayer() {
        castController?.prepare()
        videoPlayer.setNeedLockFull(true)
        videoPlayer.setSeekRatio(14)
        videoPlayer.setIfCurrentIsFullscreen(true)
        videoPlayer.setIsTouchWiget(true)
        videoPlayer.setVideoAllCallBack(this)
        videoPlayer.setSamplePlayListener(samplePlayListener)
        videoPlayer.sourceSwitchView.setLivePlayUrl(playUrlList)
        videoPlayer.sourceSwitchView.show()
        startEnterTransition()
    }

    fun startEnterTransition() {
        // With a transition, URL selection is deferred to SharedTransitionListener. Otherwise it
        // happens right away, followed by onEnterTransitionDone.
        if (this.useTransition && Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition();
            z.a(videoPlayer, "IMG_TRANSITION")
            setupSharedElementTransition()
            startPostponedEnterTransition()
        } else {
            videoPlayer.onUrlSelected(currentUrl)
            onEnterTransitionDone()
        }
    }

    override
    public fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 从设备选择页返回后开始投屏
        if (requestCode == 1 && resultCode == 2) {
            this.showCastDialog()
            return
        }

    }



    override fun onBackPressed() {
        // The activity stops receiving player callbacks first, so h cannot call finish a second
        // time while the delayed finish below is pending.
        videoPlayer.setVideoAllCallBack(null)
        c_2.g()
        if (this.useTransition && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed()
        } else {
            // When there is no shared-element transition, the activity closes 500 ms later with a
            // fade instead of the default back animation. start() always sets EXTRA_TRANSITION to
            // false, so activities launched through it take this path.
            Handler().postDelayed({
                finish()
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }, 500)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_player)
        videoPlayer = findViewById<View>(R.id.player_view) as SampleLandLayoutVideo
        pauseAdLayout = findViewById<View>(R.id.pause_ad_layout) as FrameLayout
        useTransition = intent.getBooleanExtra(EXTRA_TRANSITION, false)
        // A missing extra becomes an empty list, so the check below sees no null. videoPlayer and
        // pauseAdLayout are assigned above it because the early-exit path still runs onBackPressed
        // and onDestroy, which both use videoPlayer.
        playUrlList = intent.getParcelableArrayListExtra<LivePlayUrl>(PLAYER_URL_LIST) ?: ArrayList()
        castController = PlayerController(this, videoPlayer)

        //预防播放地址为空
        if (playUrlList.isNullOrEmpty()) {
            Toast.makeText(this, "播放失败, 数据异常", Toast.LENGTH_LONG).show()
            onBackPressed()
            return
        }

        Debuger.disable()
        // This must run before setupPlayer: on the non-transition path, startEnterTransition
        // passes currentUrl straight to the player, so an unset currentUrl would select null.
        loadCurrentUrl()
        this.setupPlayer()
        this.onPlayerInitialized()
    }

    @TargetApi(19)
    override fun onDestroy() {
        super.onDestroy()
        // The player and cast controller are released after super.onDestroy. castController may
        // still be null if onCreate never reached its creation.
        videoPlayer.onCustomRelease()
        castController?.release()
    }

    override fun onPause() {
        super.onPause()
        // Registration lasts only from onResume to onPause, so bus events reach onPlusPlayerUrl
        // only while the activity is in the foreground.
        EventBus.getInstance().unregister(this)
        videoPlayer.onVideoPause()
    }


    @e.k.a.h_2
    fun onPlusPlayerUrl(video: LivePlayUrl) {
        // The entry is appended without a duplicate check. The source view is given only the new
        // entry, not the whole list.
        playUrlList.add(video)
        videoPlayer.sourceSwitchView.setLivePlayUrl(arrayListOf(video))
        videoPlayer.sourceSwitchView.show()
    }


    override fun onResume() {
        super.onResume()
        EventBus.getInstance().register(this)
        videoPlayer.onVideoResume()
    }

    fun loadCurrentUrl() {
        if (this.playUrlList.isNotEmpty()) {
            currentUrl = this.playUrlList.first()
        }
    }
}
