/*
 * Full-screen video player screen that receives a list of LivePlayUrl sources through its start
 * intent, plays the first one, and lets the user switch sources, share and cast. onCreate reads
 * the extras and leaves through onBackPressed when the list is empty; otherwise it runs
 * loadCurrentUrl, setupPlayer and startEnterTransition in that order, so currentUrl is set before
 * the player is asked to load it. The player view reports back through samplePlayListener and the
 * VideoAllCallBack overrides, which update currentUrl, hide the pause layout or finish the
 * activity. When no device is current, casting first opens ChooseDeviceActivity with request code
 * 1, and a result code of 2 returns to showCastDialog. Bus registration follows onResume and
 * onPause, so posted sources arrive only while the screen is in the foreground.
 */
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
import app.bus.EventBus
import app.cast.DeviceConnector
import app.cast.base.CastListener
import app.media.model.MediaBase
import app.media.model.VideoItem
import common.app.base.player.control.PlayerController
import common.app.base.player.control.TransitionAdapter
import app.util2.AndroidUtils
import app.util2.ShareUtils
import common.dialog.loading.LoadingDialog
import androidx.core.view.ViewCompat
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.squareup.otto.Subscribe
import java.util.ArrayList

/**
 * 视频播放界面
 */
class PlayerActivity : AppCompatActivity(), VideoAllCallBack {
    companion object {
        /**
         * The transition flag is always written as false here, so screens started through this
         * method take the non-transition branches of startEnterTransition and onBackPressed.
         */
        fun start(context: Context, mPlayUrlList: ArrayList<LivePlayUrl>) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra(EXTRA_TRANSITION, false)
            intent.putParcelableArrayListExtra(PLAYER_URL_LIST, mPlayUrlList)
            context.startActivity(intent)
        }

        /**
         * These keys are shared by start and onCreate; renaming one means changing both places.
         */
        private const val PLAYER_URL_LIST = "player_url_list"
        private const val EXTRA_TRANSITION = "TRANSITION"
    }

    private lateinit var videoPlayer: SampleLandLayoutVideo
    private lateinit var pauseAdLayout: FrameLayout
    /**
     * Created in onCreate once the player view is found; setupPlayer and onDestroy reach it
     * through safe calls.
     */
    private var castController: PlayerController? = null
    private var useTransition = false
    private var playUrlList: ArrayList<LivePlayUrl> = ArrayList()
    private var sharedElementTransition: Transition? = null
    /**
     * The source the player loads and that sharing and casting describe; it stays null until
     * loadCurrentUrl picks the first entry, and it changes whenever the player reports a new
     * selection.
     */
    private var currentUrl: LivePlayUrl? = null

    fun showToast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    private val samplePlayListener = object : SampleLandLayoutVideo.SamplePlayerListener {
        override fun onReloadRequested() {
            // Without a network the reload is refused with a toast and currentUrl is left
            // unchanged.
            if (!NetworkUtils.isAvailable(this@PlayerActivity)) {
                showToast("请检查网络连接")
                return
            }
            // Reloads by handing the player the same source again; a null currentUrl is passed
            // through as it is.
            videoPlayer.onUrlSelected(currentUrl)
        }

        override fun onFeedbackRequested() {
            showToast("反馈成功, 请尝试其它资源")
        }

        override fun onUrlSelected(livePlayUrl: LivePlayUrl) {
            // Only records the choice; the player view does the switch itself.
            currentUrl = livePlayUrl
        }

        override fun onShareSelected(shareTarget: ShareMediaView.ShareTarget?) {
            // An empty or null name, or a null currentUrl, falls back to the configured share
            // message; a name such as "News" gives the fixed prefix followed by News.
            val shareMsg: String?
            if (currentUrl?.name != null) {
                shareMsg = if (!TextUtils.isEmpty(currentUrl!!.name)) {
                    "我正在观看: ${currentUrl!!.name}"
                } else {
                    ConfigManager.shareMsg.value
                }
            } else {
                shareMsg = ConfigManager.shareMsg.value
            }
            val shareTitle = ConfigManager.shareTitle.value
            val url = ConfigManager.shareUrl.value
            // Plain let rather than ?.let, so the block also runs for a null name and returns the
            // configured share icon, as it does for an empty name.
            val thumbUrl = currentUrl?.name.let {
                if (it != null) {
                    if (TextUtils.isEmpty(it)) {
                        ConfigManager.shareIcon.value
                    } else it
                } else {
                    ConfigManager.shareIcon.value
                }
            }

            // The four app targets share one call and differ only in the package name given to
            // ShareUtils.shareToApp; COPY builds "message : url" for the clipboard, and any other
            // value, including null, does nothing.
            when (shareTarget) {
                ShareMediaView.ShareTarget.WEIXIN, ShareMediaView.ShareTarget.WEIXIN_CIRCLE -> {
                    ShareUtils.shareToApp(
                        this@PlayerActivity,
                        "com.tencent.mm",
                        url,
                        shareTitle,
                        thumbUrl,
                        shareMsg,
                        null
                    )
                }
                ShareMediaView.ShareTarget.WEB -> {
                    ShareUtils.shareToApp(
                        this@PlayerActivity,
                        "com.sina.weibo",
                        url,
                        shareTitle,
                        thumbUrl,
                        shareMsg,
                        null
                    )
                }
                ShareMediaView.ShareTarget.QQ -> {
                    ShareUtils.shareToApp(
                        this@PlayerActivity,
                        "com.tencent.mobileqq",
                        url,
                        shareTitle,
                        thumbUrl,
                        shareMsg,
                        null
                    )
                }
                ShareMediaView.ShareTarget.QZONE -> {
                    ShareUtils.shareToApp(
                        this@PlayerActivity,
                        "com.qzone",
                        url,
                        shareTitle,
                        thumbUrl,
                        shareMsg,
                        null
                    )
                }
                ShareMediaView.ShareTarget.COPY -> {
                    // Copying needs both thumbUrl and url to be non-empty; for example, an empty
                    // name together with an empty configured icon makes thumbUrl empty, and the
                    // failure toast is shown.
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
              // Uses request code 1, the same request showCastDialog makes when no device is
              // current, so the result is handled in onActivityResult.
              startActivityForResult(Intent(this@PlayerActivity, ChooseDeviceActivity::class.java), 1)
        }

    }

    /**
     * Empty hook; onCreate and hidePauseAd both call it, so code added here runs on both paths.
     */
    fun onPlayerInitialized() {

    }

    /**
     * Empty hook reached once currentUrl has been handed to the player, from the non-transition
     * branch of startEnterTransition or from SharedTransitionListener.
     */
    fun onEnterTransitionDone() {

    }

    /**
     * Kept on the shared-element enter transition; when the transition ends it loads currentUrl
     * into the player, so loading does not begin while the animation runs, and then removes itself
     * so it acts once.
     */
    private class SharedTransitionListener(private val transition: Transition, private val activity: PlayerActivity) : TransitionAdapter() {
        override fun onTransitionEnd(transition: Transition) {
            super.onTransitionEnd(transition)
            activity.videoPlayer.onUrlSelected(activity.currentUrl)
           activity.onEnterTransitionDone()
            this.transition.removeListener(this)
        }
    }

    /**
     * VideoAllCallBack requires every one of these methods; only the overrides below that touch
     * the pause layout, the speed control or completion do any work.
     */
    override fun onStartPrepared(url: String?, vararg objects: Any?) {}

    override fun onClickBlank(v: String?, vararg objects: Any?) {

    }

    override fun onClickBlankFullscreen(v: String?, vararg objects: Any?) {

    }

    override fun onClickSeekbar(v: String?, vararg objects: Any?) {
    }

    override fun onPrepared(url: String, vararg objects: Any) {
        // The speed control's visibility is refreshed once the video is prepared.
        videoPlayer.updateSpeedBitVisibility()
    }

    override fun onClickResume(url: String, vararg objects: Any) {
        // Resume and start-icon events use hidePauseAd, which also runs onPlayerInitialized; the
        // thumbnail-start and start-error events only hide the layout.
        hidePauseAd()
    }

    override fun onClickStartThumb(url: String, vararg objects: Any) {
        hidePauseAdLayout()
    }

    /**
     * When playback reaches its end the screen closes after a toast.
     */
    override fun onAutoComplete(url: String, vararg objects: Any) {
        Toast.makeText(this, "播放完成 ", Toast.LENGTH_LONG).show()
        finish()
    }

    override fun onClickStop(v: String?, vararg objects: Any?) {

    }

    override fun onClickStopFullscreen(v: String?, vararg objects: Any?) {

    }

    override fun onComplete(v: String?, vararg objects: Any?) {

    }

    override fun onClickSeekbarFullscreen(v: String?, vararg objects: Any?) {

    }

    override fun onEnterFullscreen(v: String?, vararg objects: Any?) {

    }

    override fun onQuitFullscreen(v: String?, vararg objects: Any?) {

    }

    override fun onQuitSmallWidget(v: String?, vararg objects: Any?) {

    }

    override fun onEnterSmallWidget(v: String?, vararg objects: Any?) {

    }

    override fun onTouchScreenSeekVolume(v: String?, vararg objects: Any?) {

    }

    override fun onClickResumeFullscreen(v: String?, vararg objects: Any?) {
        hidePauseAd()
    }

    override fun onTouchScreenSeekPosition(v: String?, vararg objects: Any?) {

    }

    override fun onClickStartIcon(v: String?, vararg objects: Any?) {
        hidePauseAd()
    }

    override fun onTouchScreenSeekLight(v: String?, vararg objects: Any?) {

    }

    override fun onPlayError(v: String?, vararg objects: Any?) {

    }

    override fun onClickStartError(v: String?, vararg objects: Any?) {
        hidePauseAdLayout()
    }

    @TargetApi(21)
    fun setupSharedElementTransition(): Boolean {
        // Returns true only when the window has an enter transition and the listener was attached;
        // with none, no listener is added.
        this.sharedElementTransition = window.sharedElementEnterTransition
        if (this.sharedElementTransition != null) {
            this.sharedElementTransition!!.addListener(SharedTransitionListener(this.sharedElementTransition!!, this))
            return true
        }
        return false
    }


    /**
     * With no current device the user is sent to pick one; a device that exists but is not
     * connected leaves the dialog unshown.
     */
    fun showCastDialog() {
        // The dialog shows only while a connected device casts; the cast listener closes it.
        val lg = LoadingDialog(this)
        val c = DeviceConnector.getInstance().currentDevice
        if (c != null) {
            if (c.isConnected) {
                lg.show(
                    getString(R.string.casting),
                    LoadingDialog.Mode.ClearCancel
                )
                // The first VideoItem argument takes the play URL, and the item carries the
                // player's current position, so the cast describes the source at the point
                // reached.
                val thumb = currentUrl?.playUrl ?: ""
                val title = currentUrl?.name ?: "未知"
                val headers = currentUrl?.headers ?: ""
                val time = videoPlayer.currentPositionWhenPlaying
                val video = VideoItem(thumb, title, "video/mp4", headers, "", "", time, ArrayList())
                // Every listener outcome dismisses the loading dialog; success and error also show
                // a toast.
                c.castVideo(this, video, object : CastListener {
                    override fun onSuccess() {
                        Toast.makeText(
                            this@PlayerActivity,
                            getString(R.string.tp_msg_succeed),
                            Toast.LENGTH_SHORT
                        ).show()
                        lg.dismiss()
                    }
                    override fun onError(mediaBase: MediaBase?, code: Int) {
                        Toast.makeText(
                            this@PlayerActivity,
                            getString(R.string.tp_status_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                        lg.dismiss()
                    }
                    override fun onNotConnected() {
                        lg.dismiss()
                    }
                }, "cast_video_from_phone_play_activity")
            }
        } else {
            // A result code of 2 from that screen brings control back into this method through
            // onActivityResult.
            startActivityForResult(Intent(this, ChooseDeviceActivity::class.java), 1)
        }
    }

    /**
     * Differs from hidePauseAdLayout only in also calling onPlayerInitialized.
     */
    fun hidePauseAd() {
        pauseAdLayout.visibility = View.GONE
        onPlayerInitialized()
    }

    fun hidePauseAdLayout() {
        pauseAdLayout.visibility = View.GONE
    }

    /**
     * Must run after loadCurrentUrl, because the startEnterTransition call at its end is where
     * currentUrl is loaded into the player.
     */
    fun setupPlayer() {
        castController?.prepare()
        videoPlayer.setNeedLockFull(true)
        videoPlayer.setSeekRatio(14f)
        videoPlayer.setIfCurrentIsFullscreen(true)
        videoPlayer.setIsTouchWiget(true)
        // This activity receives the player's events; onBackPressed clears the callback before
        // releasing players.
        videoPlayer.setVideoAllCallBack(this)
        videoPlayer.setSamplePlayListener(samplePlayListener)
        videoPlayer.sourceSwitchView.setLivePlayUrl(playUrlList)
        videoPlayer.sourceSwitchView.refreshAdapter()
        startEnterTransition()
    }

    fun startEnterTransition() {
        // The transition branch postpones, names the player view for the shared element, attaches
        // the listener and resumes; the listener later loads currentUrl, while the other branch
        // loads it at once.
        if (this.useTransition && Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, "IMG_TRANSITION")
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
        // The callback is cleared before all players are released, so the activity stops reacting
        // to player events while it closes.
        videoPlayer.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
        if (this.useTransition && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed()
        } else {
            // Without the transition, finishing waits 500 ms on this thread's Handler and then
            // applies a fade.
            Handler().postDelayed({
                finish()
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }, 500)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_player)
        videoPlayer = findViewById(R.id.player_view)
        pauseAdLayout = findViewById(R.id.pause_ad_layout)
        // A missing extra gives false, the same value start always writes.
        useTransition = intent.getBooleanExtra(EXTRA_TRANSITION, false)
        // A missing list becomes an empty one and is caught by the check below.
        playUrlList = intent.getParcelableArrayListExtra<LivePlayUrl>(PLAYER_URL_LIST) ?: ArrayList()
        castController = PlayerController(this, videoPlayer)

        //预防播放地址为空
        if (playUrlList.isNullOrEmpty()) {
            Toast.makeText(this, "播放失败, 数据异常", Toast.LENGTH_LONG).show()
            onBackPressed()
            return
        }

        Debuger.disable()
        // currentUrl has to be chosen before setupPlayer, whose transition step loads it.
        loadCurrentUrl()
        this.setupPlayer()
        this.onPlayerInitialized()
    }

    @TargetApi(19)
    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.release()
        castController?.release()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here mirrors the registration in onResume.
        EventBus.getInstance().unregister(this)
        videoPlayer.onVideoPause()
    }


    @Subscribe
    fun onPlusPlayerUrl(video: LivePlayUrl) {
        playUrlList.add(video)
        videoPlayer.sourceSwitchView.setLivePlayUrl(arrayListOf(video))
        videoPlayer.sourceSwitchView.refreshAdapter()
    }


    override fun onResume() {
        super.onResume()
        EventBus.getInstance().register(this)
        videoPlayer.onVideoResume()
    }

    fun loadCurrentUrl() {
        // An empty list leaves currentUrl null; onCreate has already returned before this in that
        // case.
        if (this.playUrlList.isNotEmpty()) {
            currentUrl = this.playUrlList.first()
        }
    }
}
