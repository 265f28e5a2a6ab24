/*
 * Custom landscape video player built on the GSY standard player. During init it binds its extra
 * views from the layout, routes every click through the base handler and then its own dispatcher,
 * and forwards user actions (share, back, fullscreen, reload, feedback, source change) to an
 * optional SamplePlayerListener. While the share or source panel is open, the controlsVisible flag
 * makes setViewShowState refuse to show other widgets. A Timer-driven task posts the network speed
 * to the loading view every 500 ms while preparing or buffering; the timer stops on playing,
 * prepared or release, and is handed between the normal and fullscreen player instances. A stream
 * counts as live when its duration is 0 in a playing, preparing or buffering state; live streams
 * show "直播" instead of a total time, and horizontal seek gestures are ignored for them.
 */
package com.jalsaria.app.ui.player.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.jalsaria.app.R;
import com.jalsaria.app.live.LivePlayUrl;
import com.jalsaria.app.ui.player.PlayerDialogFrameLayout;
import com.jalsaria.app.ui.player.view.ShareMediaView;
import com.jalsaria.app.ui.player.view.VideoSourceSwitchView;
import com.jalsaria.app.ui.player.view.loading.LoadingVideoView;
import com.jalsaria.app.ui.player.view.seekbar.SeekBarNotDrag;

import app.media.dialog.SpeedChoiceDialog;
import app.media.drawable.DrawableUtils;
import app.util2.JsonUtilsKt;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructors only defer to the base player; the view fields below stay null until the init
 * override has run bindViews.
 */
public class SampleLandLayoutVideo extends StandardGSYVideoPlayer {

    /**
     * Shown by onError and changeUiToError and hidden again by the pause and preparing show
     * states; when setViewShowState makes it visible, it also forces the bottom container visible.
     */
    public LinearLayout loadErrorLayout;// 错误布局

    public TextView closeView;      //关闭
    public TextView reloadView;     //加载失败-重新加载
    public TextView feedbackView;   //加载失败-反馈
    public TextView hotTuiView;     //加载失败-推荐

    public TextView networkView;   //显示网络状态

    public LinearLayout fastForwardLayout;  //快进
    public SeekBarNotDrag fastProgressBar;  //快进条
    public TextView fastTimeView; //快进文字

    public RelativeLayout volumeLayout;  //声音布局
    public ImageView volumeIcon;         //声音图标，亮度
    public SeekBarNotDrag volumeProgressBar;  //声音的进度，亮度

    public LinearLayout backContainer;  //全屏模式的执行业务返回箭头

    public TextView titleView;          //标题

    public TextView hdChoiceView;       //清晰度
    public TextView speedBitChoiceView;        //切换倍速

    public ImageView shareView;      //分享
    public ImageView screenView;     //全屏

    public ImageView danmaToggleView; //弹幕开关
    public LinearLayout danmuLayout; //弹幕区域
    public ImageView danmaSettingView; //弹幕设置

    public ImageView screenShotView; //截屏
    public ImageView recordView; //直播间录屏
    public TextView tvPartChoiceView; //选集

    public ImageView  settingView; //设置按钮

    /**
     * True while the share or source panel is open. It is set by setVisibilityWithFlag and cleared
     * by the touch-dismiss listener; while it is true, setViewShowState blocks every show request
     * except for the loading view and the error layout.
     */
    public boolean controlsVisible;//分享或选集面板是否显示
    /**
     * Copied between instances in startWindowFullscreen and resolveNormalVideoShow so the normal
     * and fullscreen players agree on it.
     */
    public boolean restoreFullscreenFlag;

    // 视频切换源view
    public VideoSourceSwitchView sourceSwitchView;

    public ShareMediaView shareMediaView;

    /**
     * The tick task reads this flag on every run and stops its own timer once the flag is false.
     */
    public boolean netSpeedTimerRunning;
    /**
     * A new timer and task are created on each start; cancelNetSpeedTimer nulls both references.
     */
    public Timer netSpeedTimer;
    public NetSpeedTimerTask netSpeedTask;

    /**
     * May be null; every call site checks it first, so all callbacks are optional.
     */
    public SamplePlayerListener playerListener;

    public PlayerDialogFrameLayout fullscreenDialog;

    public ImageView backView;
    public ImageView nextView;

    /**
     * Set only on the copy that startWindowFullscreen returns, which marks how that instance was
     * made.
     */
    public String sourceTag;

    public SampleLandLayoutVideo(Context context) {
        super(context);
    }

    public SampleLandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleLandLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * Callbacks raised by the player controls. The player calls each one only when a listener is
     * set, and never blocks on the result.
     */
    public interface SamplePlayerListener {
        /**
         * 点击分享
         */
        void onShareSelected(ShareMediaView.ShareTarget mediaType);

        /**
         * 关闭回调
         */
        void onBackRequested();

        /**
         * 点击全屏
         */
        void onFullscreenRequested();

        /**
         * 加载失败-重新加载
         */
        void onReloadRequested();

        /**
         * 加载失败-反馈
         */
        void onFeedbackRequested();

        /**
         * 更新视频源
         */
        void onUrlSelected(LivePlayUrl url);

    }

    @Override
    public int getLayoutId() {
        // The base player inflates this layout. It must contain every id that bindViews looks up,
        // or the matching field is null and initListeners fails when it calls a method on it.
        return R.layout.layout_player;
    }

    /**
     * Can be called any number of times: each step checks state first. It also runs on the Timer
     * thread when the task stops itself, and java.util.Timer allows cancel from inside its own
     * task.
     */
    public void cancelNetSpeedTimer() {
        if (netSpeedTimerRunning) {
            netSpeedTimerRunning = false;
        }
        if (netSpeedTimer != null) {
            netSpeedTimer.cancel();
            netSpeedTimer = null;
        }

        if (netSpeedTask != null) {
            netSpeedTask.cancel();
            netSpeedTask = null;
        }
    }

    /**
     * Runs on the Timer's background thread. It only checks state there and posts the view update
     * to the loading view, because views must be changed on the UI thread.
     */
    public class NetSpeedTimerTask extends TimerTask {
        @Override
        public void run() {
            // Stops the timer when there is no loading view, when it is hidden (loading is over),
            // or when cancelNetSpeedTimer has already cleared the flag.
            if (getLoadingBar(SampleLandLayoutVideo.this) == null
                    || getLoadingBarForNetSpeed(SampleLandLayoutVideo.this).getVisibility() != View.VISIBLE
                    || !netSpeedTimerRunning) {
                cancelNetSpeedTimer();
                return;
            }

            getLoadingBarForPost(SampleLandLayoutVideo.this).post(new Runnable() {
                @Override
                public void run() {
                    // Only LoadingVideoView can show a speed, so other loading views are left
                    // alone. The base player supplies the speed text, which is upper-cased before
                    // display.
                    if (getLoadingBarForRun(SampleLandLayoutVideo.this) instanceof LoadingVideoView) {
                        ((LoadingVideoView) getLoadingBarForTask(SampleLandLayoutVideo.this)).updateSpeed(getNetSpeedText().toUpperCase(), false);
                    }
                }
            });
        }
    }

    /**
     * 数据绑定
     */
    public final void bindViews(Context context) {
        // 加载错误
        loadErrorLayout = findViewById(R.id.ll_video_loading_error);
        // 加载错误-关闭
        closeView = findViewById(R.id.tv_video_close);
        // 加载错误-重新加载
        reloadView = findViewById(R.id.tv_video_reload);
        // 加载错误-反馈
        feedbackView = findViewById(R.id.tv_video_feedback);
        // 加载错误-推荐
        hotTuiView = findViewById(R.id.tv_video_hot_tui);
        // 显示网络状态
        networkView = findViewById(R.id.tv_video_network);
        // 快进
        fastForwardLayout = findViewById(R.id.ll_video_fast);
        // The fast-forward bar and text are filled in by showProgressDialog while the user seeks.
        fastProgressBar = findViewById(R.id.sb_video_fast_progress);
        fastTimeView = findViewById(R.id.tv_video_fast_time);
        // 声音布局
        volumeLayout = findViewById(R.id.rl_volumn);
        // One icon and one bar serve both volume and brightness; showVolumeDialog and
        // showBrightnessDialog each set their own icon before updating the bar.
        volumeIcon = findViewById(R.id.ic_volumn);
        volumeProgressBar = findViewById(R.id.pb_volumn);
        // 直播间-返回
        backContainer = findViewById(R.id.ll_back_container);
        // 直播间-直播间标题
        titleView = findViewById(R.id.tv_video_title);
        // 清晰度
        hdChoiceView = findViewById(R.id.btn_video_hd_choice);
        // 倍速&码率
        speedBitChoiceView = findViewById(R.id.btn_video_speed_bit_choice);
        // 分享
        shareView = findViewById(R.id.iv_player_video_share);
        // 全屏
        screenView = findViewById(R.id.iv_player_video_screen);
        // 弹幕
        danmaToggleView = findViewById(R.id.iv_player_video_danma_toggle);
        // 弹幕区域
        danmuLayout = findViewById(R.id.ll_danmu);
        // 弹幕设置
        danmaSettingView = findViewById(R.id.iv_player_video_danma_setting);
        // 截屏
        screenShotView = findViewById(R.id.iv_video_shot);
        // 直播间录屏
        recordView = findViewById(R.id.iv_video_record_git);
        // 选集
        tvPartChoiceView = findViewById(R.id.btn_video_tv_part_choice);
        // 下方背景
        findViewById(R.id.view_video_control_bg);
        // 设置
        settingView = findViewById(R.id.iv_player_video_setting);

        // 视频源切换view
        sourceSwitchView = findViewById(R.id.video_source_view);
        // Both this panel and the source panel get a touch-dismiss listener in bindListeners.
        shareMediaView = findViewById(R.id.video_share_view);
        // 视频弹窗view
        fullscreenDialog = findViewById(R.id.fdfl_video_dialog_full);

        // 横屏返回键
        backView = findViewById(R.id.iv_video_back);
        // 下一集
        nextView = findViewById(R.id.iv_player_video_next);
    }


    /**
     * 标题
     */
    public void setVideoTitle(String name) {
        // A null or empty name keeps whatever title is already shown.
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindTouchDismiss(View view) {
        // Every touch is consumed (returns true), so touches on the panel never reach the player
        // surface below. The panel closes, and controlsVisible is cleared, only on ACTION_UP.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    controlsVisible = false;
                    view.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    /**
     * 绑定所有能点击的控件
     */
    public final void initListeners(Context context) {
        // 获取网络类型
        networkView.setText(getNetWorkTypeName(getActivityContext().getApplicationContext()));
        // 进度条拖动块
        mProgressBar.setThumb(new DrawableUtils().createProgressSelector(getActivityContext().getApplicationContext()));

        // Each control sends clicks to this view's onClick, which runs the base handler and then
        // onControlClicked. The settings, danmaku, screenshot, record and next controls are hidden
        // here; they have no case in onControlClicked, so their clicks reach only the base
        // handler.
        tvPartChoiceView.setOnClickListener(this);
        speedBitChoiceView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        settingView.setVisibility(GONE);

        hdChoiceView.setOnClickListener(this);

        shareView.setOnClickListener(this);

        screenView.setOnClickListener(this);
        screenView.setVisibility(VISIBLE);

        danmaSettingView.setOnClickListener(this);
        danmaSettingView.setVisibility(GONE);

        danmuLayout.setOnClickListener(this);
        danmuLayout.setVisibility(GONE);

        danmaToggleView.setOnClickListener(this);
        danmaToggleView.setVisibility(GONE);

        screenShotView.setOnClickListener(this);
        screenShotView.setVisibility(GONE);

        recordView.setOnClickListener(this);
        recordView.setVisibility(GONE);

        // 关闭
        closeView.setOnClickListener(this);

        // 重新加载
        reloadView.setOnClickListener(this);

        // 反馈
        feedbackView.setOnClickListener(this);

        // 推荐
        hotTuiView.setOnClickListener(this);

        // 返回
        backView.setOnClickListener(this);

        // 下一集
        nextView.setOnClickListener(this);
        nextView.setVisibility(GONE);

        // Casts the context to Activity, so init must receive an Activity context or a
        // ClassCastException follows.
        enterFullscreenMode(context);

        // Must run after bindViews, because it installs listeners on the source and share panels.
        bindListeners();
    }

    public final void bindListeners() {
        sourceSwitchView.setSourceListener(new VideoSourceSwitchView.OnSourceSelectedListener() {
            @Override
            public void onSourceSelected(int position, LivePlayUrl playUrl) {
                // Restarts playback on the chosen source first, then refreshes the list so the new
                // selection shows.
                onUrlSelected(playUrl);
                sourceSwitchView.refreshAdapter();
            }
        });

        shareMediaView.setMediaShareListener(new ShareMediaView.ShareListener() {
            @Override
            public void onShare(ShareMediaView.ShareTarget mediaType) {
                // Reads the listener through the static accessor at click time, so a listener set
                // after init is still used.
                if (getSamplePlayListener(SampleLandLayoutVideo.this) != null) {
                    getSamplePlayListener(SampleLandLayoutVideo.this).onShareSelected(mediaType);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        // Both panels close on the next finger lift anywhere inside them.
        bindTouchDismiss(shareMediaView);
        bindTouchDismiss(sourceSwitchView);
    }

    public void onControlClicked(View view) {
        int id = view.getId();
        // After playback completes, the custom controls below, except close and back, are ignored;
        // the base onClick has already run for its own views.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE
                && id != R.id.tv_video_close && id != R.id.iv_video_back) {
            return;
        }
        switch (id) {
            // The reload and feedback buttons only notify the listener; reloading itself is left
            // to the listener.
            case R.id.tv_video_reload:
                if (playerListener != null) {
                    playerListener.onReloadRequested();
                }
                break;
            case R.id.tv_video_feedback:
                if (playerListener != null) {
                    playerListener.onFeedbackRequested();
                }
                break;
            case R.id.btn_video_tv_part_choice:
                // 选集
                setVisibilityWithFlag(sourceSwitchView, VISIBLE);
                hideAllWidget();
                break;
            case R.id.iv_player_video_share:
                // 分享
                setVisibilityWithFlag(shareMediaView, VISIBLE);
                hideAllWidget();
                break;
            case R.id.btn_video_speed_bit_choice:
                // 倍速
                showSpeedDialog();
                break;
            case R.id.tv_video_close:
            // The error-layout close text and the landscape back icon share one action.
            case R.id.iv_video_back:
                // 关闭
                if (playerListener != null) {
                    playerListener.onBackRequested();
                }
                break;
            case R.id.iv_player_video_screen:
                // 全屏
                if (playerListener != null) {
                    playerListener.onFullscreenRequested();
                }
                // The listener is told first, then the overlay controls are hidden.
                hideAllWidget();
                break;
            default:
                break;
        }
    }

    /**
     * Changes the view and the flag only when the visibility really changes. Asking for VISIBLE on
     * a panel that is already visible leaves controlsVisible as it is.
     */
    public final void setVisibilityWithFlag(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            controlsVisible = visibility == View.VISIBLE;
        }
    }

    public void showSpeedDialog() {
        // In the error state no dialog opens; a toast explains instead.
        if (mCurrentState == CURRENT_STATE_ERROR) {
            Toast.makeText(mContext.getApplicationContext(), "失败状态无法换速", Toast.LENGTH_SHORT).show();
            return;
        }
        hideAllWidget();
        SpeedChoiceDialog dialog = new SpeedChoiceDialog(getActivityContext());
        dialog.setOnSpeedChangedListener(new SpeedChoiceDialog.OnSpeedChangedListener() {
            @Override
            public void onSpeedChanged(float rate, float showRate, String text, int position) {
                // The embedded dialog is dismissed whatever changeSpeed returns; on failure
                // changeSpeed has already shown its own toast.
                changeSpeed(rate, showRate, text);
                getFullscreenDialog(SampleLandLayoutVideo.this).dismiss();
            }
        });
        dialog.setup(SpeedChoiceDialog.TYPE_SPEED, false);
        // The speed dialog is hosted inside the in-layout fullscreenDialog container rather than
        // as its own window, which is why dismissal goes through that container.
        fullscreenDialog.setDialog(dialog);
        fullscreenDialog.setCanceledOnTouchOutside(true);
        fullscreenDialog.makeVisible();
    }

    /**
     * Returns false and keeps the old label if setSpeedPlaying throws; the button text changes
     * only after the rate has been applied.
     */
    public boolean changeSpeed(float rate, float showRate, String text) {
        try {
            setSpeedPlaying(rate, true);
        } catch (Exception e) {
            Toast.makeText(mContext.getApplicationContext(), "换速失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return false;
        }
        speedBitChoiceView.setText(text);
        return true;
    }

    public void enterFullscreenMode(Context context) {
        // From API 19 the immersive flag is added, so the navigation bar stays hidden after user
        // interaction; older versions only get the hide-navigation flags.
        if (Build.VERSION.SDK_INT >= 19) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Starts the base auto-hide timer so the controls fade out after entering this mode.
        startDismissControlViewTimer();
    }

    public void onUrlSelected(LivePlayUrl playUrl) {
        // A null URL does nothing. The listener hears about the choice before playback restarts,
        // and the headers are parsed from the URL's JSON header string into a map.
        if (playUrl != null) {
            if (playerListener != null) {
                playerListener.onUrlSelected(playUrl);
            }
            setUpWithHeaders(playUrl.getPlayUrl(),
                    JsonUtilsKt.parseJsonToMap(playUrl.getHeaders()),
                    playUrl.getName()
            );
        }
    }

    /**
     * 设置播放URL
     *
     * @param url       播放url
     * @param mapHeadData http header
     * @param title     title
     */
    public void setUpWithHeaders(String url, Map<String, String> mapHeadData, String title) {
        // Always plays with cache-while-playing turned on and no seek offset.
        setUpAndPlay(url, true, mapHeadData, title);
    }

    /**
     * 设置播放，并选择需要播放的地址
     *
     * @param url        播放url
     * @param cacheWithPlay 是否边播边缓存
     * @param cachePath  缓存路径
     * @param mapHeadData http header
     * @param title      title
     * @param seekOnStart 非0时从当前进度开始播放
     */
    public void setUpAndPlay(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData,
                                String title, long seekOnStart) {
        // Read before onVideoReset so the branch below reflects whether the previous source had
        // played.
        boolean hadPlay = mHadPlay;
        onVideoReset();
        if (hadPlay) {
            getGSYVideoManager().releaseMediaPlayer();
            setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
            // seekOnStart acts only as a switch: any nonzero value resumes at mCurrentPosition,
            // not at the value passed in. For example, seekOnStart 5000 with mCurrentPosition
            // 120000 starts at 120000, and 0 starts at 0.
            setSeekOnStart(seekOnStart != 0 ? mCurrentPosition : 0);
        } else {
            getGSYVideoManager().releaseMediaPlayer();
            setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
        }
        // startPlayLogic also starts the net-speed timer. The speed and quality buttons are hidden
        // and seeking disabled until updateSpeedBitVisibility restores them.
        startPlayLogic();
        setVideoTitle(title);
        hideSwitchingViews();
    }

    public void hideSwitchingViews() {
        speedBitChoiceView.setVisibility(GONE);
        hdChoiceView.setVisibility(GONE);
        // Disabling the main seek bar blocks drags until updateSpeedBitVisibility decides the
        // stream is not live.
        mProgressBar.setEnabled(false);
    }

    public void setUpAndPlay(String url, boolean cacheWithPlay, Map<String, String> mapHeadData, String title) {
        // Convenience overload that passes no cache path and a seek offset of 0.
        setUpAndPlayAt(url, cacheWithPlay, mapHeadData, title, 0);
    }

    public void setUpAndPlayAt(String url, boolean cacheWithPlay, Map<String, String> mapHeadData, String title, long seekOnStart) {
        setUpAndPlay(url, cacheWithPlay, null, mapHeadData, title, seekOnStart);
    }

    /**
     * 准备、播放或缓冲中且总时长为0时视为直播
     */
    public boolean isPlayableState(int state) {
        // Returns true when the player is playing, preparing or buffering and the passed value is
        // 0. setProgressAndTime passes the total time here to decide whether to show "直播".
        return (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PREPAREING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)
                && state == 0;
    }

    @Override
    public void changeTextureViewShowType() {
        super.changeTextureViewShowType();
    }

    @Override
    public void changeUiToClear() {
        super.changeUiToClear();
        // The back/title bar follows the control bar: hidden in the clear states and shown in the
        // show and complete states.
        setViewShowState(backContainer, INVISIBLE);
    }

    @Override
    public void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        setViewShowState(backContainer, VISIBLE);
    }

    @Override
    public void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(backContainer, VISIBLE);
        // On completion the start button becomes a replay icon; updateStartImage later swaps it
        // back to play or pause.
        if (mStartButton != null && mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            imageView.setImageResource(R.mipmap.ico_player_replay);
        }
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        // Gesture overlays are hidden so they can't cover the error layout.
        setViewShowState(fastForwardLayout, GONE);
        setViewShowState(volumeLayout, GONE);
        // 显示加载错误
        setViewShowState(loadErrorLayout, VISIBLE);
        // 隐藏直播间-标题
        setViewShowState(backContainer, INVISIBLE);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        setViewShowState(fastForwardLayout, GONE);
        setViewShowState(volumeLayout, GONE);
        setViewShowState(backContainer, VISIBLE);
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(loadErrorLayout, GONE);
        setViewShowState(fastForwardLayout, GONE);
        setViewShowState(backContainer, VISIBLE);
    }

    @Override
    public void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        setViewShowState(backContainer, INVISIBLE);
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(fastForwardLayout, GONE);
        setViewShowState(volumeLayout, GONE);
        // The control background has no field and is looked up by id each time it is hidden or
        // shown.
        View bg = findViewById(R.id.view_video_control_bg);
        bg.setVisibility(GONE);
        setViewShowState(backContainer, VISIBLE);
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(fastForwardLayout, GONE);
        setViewShowState(volumeLayout, GONE);
        setViewShowState(backContainer, VISIBLE);
    }

    @Override
    public void changeUiToPrepareingClear() {
        // Does not call the base implementation; it hides the bottom bar, start button, thumbnail,
        // bottom progress, lock and back bar itself.
        Debuger.printfLog("changeUiToPrepareingClear");
        // 隐藏底部控制栏
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        // 隐藏进度条
        setViewShowState(mBottomProgressBar, INVISIBLE);
        // 隐藏锁屏按钮
        setViewShowState(mLockScreen, GONE);

        setViewShowState(backContainer, INVISIBLE);
    }

    @Override
    public void changeUiToPreparingShow() {
        // Any error layout left from a failed source is hidden once a new load starts.
        super.changeUiToPreparingShow();
        setViewShowState(fastForwardLayout, GONE);
        setViewShowState(volumeLayout, GONE);
        setViewShowState(loadErrorLayout, GONE);
        setViewShowState(fastForwardLayout, GONE);
        setViewShowState(backContainer, VISIBLE);
    }

    public void refreshControls() {
    }

    @Override
    public void dismissProgressDialog() {
        // Besides the base seek dialog, it hides the fast-forward and volume overlays and the
        // control background that showProgressDialog turned on.
        super.dismissProgressDialog();
        setViewShowState(fastForwardLayout, GONE);
        setViewShowState(volumeLayout, GONE);
        View bg = findViewById(R.id.view_video_control_bg);
        bg.setVisibility(GONE);
    }

    public boolean isLiveStream() {
        // Live means zero duration while playing, preparing or buffering. During preparing the
        // duration can still be 0 for an on-demand stream, so it is reported as live until the
        // duration is known.
        return (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PREPAREING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) && getDuration() == 0;
    }

    public void updateSpeedBitVisibility() {
        // For live streams both buttons are hidden and seeking stays disabled; otherwise only the
        // speed button is shown again and the quality button keeps its current visibility.
        if (isLiveStream()) {
            speedBitChoiceView.setVisibility(GONE);
            hdChoiceView.setVisibility(GONE);
        } else {
            speedBitChoiceView.setVisibility(VISIBLE);
        }
        mProgressBar.setEnabled(!isLiveStream());
    }

    @Override
    public int getEnlargeImageRes() {
        // Both enlarge and shrink use the same icon, so the fullscreen button looks the same in
        // either mode.
        return R.mipmap.ico_player_fullscreen;
    }

    @Override
    public int getShrinkImageRes() {
        return R.mipmap.ico_player_fullscreen;
    }

    public void startNetSpeedTimer() {
        // Cancels any running timer first, so at most one timer per instance ticks; a delay of 0
        // makes the first update run at once.
        cancelNetSpeedTimer();
        netSpeedTimerRunning = true;
        netSpeedTimer = new Timer();
        netSpeedTask = new NetSpeedTimerTask();
        // 每500毫秒刷新一次网速
        netSpeedTimer.schedule(netSpeedTask, 0, 500);
    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();
        // The back/title bar is hidden together with the base controls.
        setViewShowState(backContainer, INVISIBLE);
    }

    @Override
    public void init(Context context) {
        // The base init inflates the layout, then views are bound, then listeners are installed;
        // the listeners need the bound fields, so this order matters.
        super.init(context);

        bindViews(context);

        initListeners(context);
    }

    @Override
    public void lockTouchLogic() {
        // Toggles the lock and its icon. Locking also hides all controls, while unlocking leaves
        // them hidden until the next tap.
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.mipmap.ico_player_lock_open);
            mLockCurScreen = false;
        } else {
            mLockScreen.setImageResource(R.mipmap.ico_player_lock_close);
            mLockCurScreen = true;
            hideAllWidget();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
        if (mLoadingProgressBar != null) {
            if (mLoadingProgressBar.getVisibility() == GONE) {
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for its own views; the custom dispatcher then handles the
        // ids added by this layout.
        super.onClick(view);
        onControlClicked(view);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // 设置加载失败
        setViewShowState(loadErrorLayout, VISIBLE);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Loading is over, so the speed display is stopped.
        cancelNetSpeedTimer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if (fromUser) {
            // Maps the 0–100 seek bar to milliseconds: progress 25 with a duration of 200000 gives
            // 50000, and the next line caps the result at the duration.
            int time = progress * getDuration() / 100;
            if (time > getDuration())
                time = getDuration();
            showProgressDialog(0, CommonUtil.stringForTime(time), time, CommonUtil.stringForTime(getDuration()), getDuration());
            // Stored so that a later setUpAndPlay with a nonzero seekOnStart resumes at this
            // dragged position.
            mCurrentPosition = time;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Replaces the base handler. It reports the seek to the callback matching the current
        // mode, then seeks.
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (isIfCurrentIsFullscreen()) {
                Debuger.printfLog("onClickSeekbarFullscreen");
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                Debuger.printfLog("onClickSeekbar");
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }

        // Seeks only after playback has started once. The same progress-to-milliseconds formula as
        // onProgressChanged is used, and failures are only logged.
        if (getGSYVideoManager() != null && mHadPlay) {
            try {
                int time = seekBar.getProgress() * getDuration() / 100;
                getGSYVideoManager().seekTo(time);
            } catch (Exception e) {
                Debuger.printfWarning(e.toString());
            }
        }
        // Cleared last so setProgressAndTime resumes updating the bar only after the seek has been
        // issued.
        mHadSeekTouch = false;
    }

    @Override
    public void release() {
        super.release();
        // Stops the loading view's animations and the speed timer, so no task keeps posting to a
        // released player.
        View loadingBar = mLoadingProgressBar;
        if (loadingBar != null) {
            if (loadingBar instanceof LoadingVideoView) {
                ((LoadingVideoView) loadingBar).stopAnimations();
            }
        }
        cancelNetSpeedTimer();
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            // On return from fullscreen the argument is the fullscreen instance; its flags and
            // touch threshold are copied back to this normal view.
            SampleLandLayoutVideo sampleCoverVideo = (SampleLandLayoutVideo) gsyVideoPlayer;
            restoreFullscreenFlag = sampleCoverVideo.restoreFullscreenFlag;
            mThreshold = sampleCoverVideo.mThreshold;

            // Read before cancelNetSpeedTimer, because cancelling resets the flag to false; the
            // timer then continues on this instance only if it was running there.
            boolean isNetSpeedTimeRunning = sampleCoverVideo.netSpeedTimerRunning;
            sampleCoverVideo.cancelNetSpeedTimer();
            if (isNetSpeedTimeRunning) {
                startNetSpeedTimer();
            } else {
                cancelNetSpeedTimer();
            }
            // Closes the fullscreen instance's gesture overlays so none stay on screen after the
            // switch.
            sampleCoverVideo.dismissProgressDialog();
            sampleCoverVideo.dismissVolumeDialog();
            sampleCoverVideo.dismissBrightnessDialog();
        }
    }

    /**
     * 重写进度更新
     */
    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, final boolean forceChange) {
        // The progress listener is told only while actually playing.
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
        if (mProgressBar == null || mTotalTimeTextView == null || mCurrentTimeTextView == null) {
            return;
        }
        // While a seek drag is in progress nothing is overwritten, so the bar stays where the user
        // put it.
        if (mHadSeekTouch) {
            return;
        }
        if (!mTouchingProgressBar) {// 是否在拖拽进度条根据此判断
            // A progress of 0 is skipped unless forced, so a transient zero doesn't snap the bar
            // back to the start.
            if (progress != 0 || forceChange) {
                mProgressBar.setProgress(progress);
            }
        }
        // The manager's buffered percentage, when positive, takes precedence over the value passed
        // in.
        if (getGSYVideoManager().getBufferedPercentage() > 0) {
            secProgress = getGSYVideoManager().getBufferedPercentage();
        }
        // Anything above 94 is shown as fully buffered: 95 becomes 100, 94 stays 94.
        if (secProgress > 94) secProgress = 100;
        setSecondaryProgress(secProgress);
        // Zero total time in a playing, preparing or buffering state shows "直播"; otherwise the
        // formatted duration is shown.
        mTotalTimeTextView.setText(isPlayableState(totalTime) ? "直播" : CommonUtil.stringForTime(totalTime));
        // A current time of 0 leaves the previous text, so the label doesn't flash to zero.
        if (currentTime > 0)
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));

        if (mBottomProgressBar != null) {
            if (progress != 0 || forceChange) mBottomProgressBar.setProgress(progress);
            setSecondaryProgress(secProgress);
        }
    }

    public void setSamplePlayListener(SamplePlayerListener listener) {
        // Replaces any earlier listener; null turns off all callbacks.
        playerListener = listener;
    }

    @Override
    public void setStateAndUi(int state) {
        // After the base state change, the speed display runs while preparing or buffering and
        // stops once playing; other states leave the timer as it is.
        super.setStateAndUi(state);
        switch (state) {
            case CURRENT_STATE_PREPAREING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                startNetSpeedTimer();
                break;
            case CURRENT_STATE_PLAYING:
                cancelNetSpeedTimer();
                break;
        }
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // Null views are ignored, and a view already in the requested state is left untouched.
        if (view == null) {
            return;
        }

        if (view.getVisibility() != visibility) {
            // Showing the error layout also shows the bottom container directly, bypassing the
            // controlsVisible check below.
            if (visibility == VISIBLE && view.getId() == R.id.ll_video_loading_error) {
                mBottomContainer.setVisibility(VISIBLE);
            }
            // While a panel is open, show requests are dropped except for the loading view and the
            // error layout; hide requests always go through.
            if (controlsVisible && visibility == View.VISIBLE && view.getId() != R.id.loading && view.getId() != R.id.ll_video_loading_error) {
                return;
            }
            view.setVisibility(visibility);
        }
    }

    @Override
    public void showBrightnessDialog(float percent) {
        // Turns the 0–1 fraction into a percentage: 0.456 becomes 45. Values outside 0–100 are
        // clamped before they reach the shared bar.
        int progress = (int) (percent * 100);
        // 显示声音布局
        volumeLayout.setVisibility(VISIBLE);
        volumeIcon.setImageResource(R.mipmap.video_light_big);

        if (progress < 0) {
            progress = 0;
        }

        if (progress > 100) {
            progress = 100;
        }
        volumeProgressBar.setProgress(progress);
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        // Zero duration (for example a live stream) shows no seek overlay and avoids dividing by
        // zero below.
        if (totalTimeDuration == 0) return;

        // 显示快进
        fastForwardLayout.setVisibility(VISIBLE);

        // 显示控制条背景
        View bg = findViewById(R.id.view_video_control_bg);
        bg.setVisibility(VISIBLE);

        // 更新按钮图片
        updateStartImage();

        // 更新进度条 seekTimePosition / totalTimeDuration
        int progress = seekTimePosition * 100 / totalTimeDuration;
        fastProgressBar.setProgress(progress);
        mProgressBar.setProgress(progress);

        // 更新文字
        fastTimeView.setText(seekTime);

        // 重写底部进度条-当前时长
        mCurrentTimeTextView.setText(seekTime);
    }


    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        volumeLayout.setVisibility(VISIBLE);
        volumeIcon.setImageResource(R.mipmap.video_volume_big);

        // Clamped to 0–100 before updating the bar it shares with brightness.
        if (volumePercent < 0) {
            volumePercent = 0;
        }
        if (volumePercent > 100) {
            volumePercent = 100;
        }
        volumeProgressBar.setProgress(volumePercent);
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        // Starts the speed display for the new load. The gesture threshold is reset to the system
        // touch slop, which touchSurfaceMoveFullLogic compares against.
        startNetSpeedTimer();
        mThreshold = ViewConfiguration.get(mContext.getApplicationContext()).getScaledTouchSlop();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base creates a new instance of this class for fullscreen, so the cast holds. Its
        // threshold and flags are copied from this instance.
        SampleLandLayoutVideo cover = (SampleLandLayoutVideo) super.startWindowFullscreen(context, actionBar, statusBar);

        cover.restoreFullscreenFlag = restoreFullscreenFlag;
        cover.mThreshold = mThreshold;
        // The flag is copied and then the timer is started on the copy; startNetSpeedTimer cancels
        // first and sets the flag again. This instance's timer is then cancelled, so only the
        // fullscreen view ticks.
        cover.netSpeedTimerRunning = netSpeedTimerRunning;
        if (cover.netSpeedTimerRunning) {
            cover.startNetSpeedTimer();
        } else {
            cover.cancelNetSpeedTimer();
        }
        cancelNetSpeedTimer();
        cover.sourceTag = "startWindowFullscreen";
        return cover;
    }

    @Override
    public void touchSurfaceMove(float deltaX, float deltaY, float y) {
        super.touchSurfaceMove(deltaX, deltaY, y);
    }

    @Override
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // For live streams a move of at least the threshold horizontally is swallowed, so no seek
        // starts. With threshold 8, absX 20 on a live stream returns early; absX 8 and absY 2 pass
        // both to the base, as do all moves on non-live streams.
        if ((absDeltaX > mThreshold || absDeltaY > mThreshold) && (absDeltaX >= mThreshold && isLiveStream())) {
            return;
        }
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
    }

    @Override
    public void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // The pause icon shows only in the playing state; every other state, including
            // buffering, shows play.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.mipmap.icon_video_pause);
            } else {
                imageView.setImageResource(R.mipmap.icon_video_play);
            }
        }
    }

    public static String getNetWorkTypeName(Context context) {
        String typeName = "UNKNOWN";
        // Maps the codes returned by NetworkUtils to labels; any code not listed here yields
        // "UNKNOWN".
        int type = NetworkUtils.getNetWorkType(context);
        switch (type) {
            case 1:
                typeName = "WIFI";
                break;
            case 2:
                typeName = "2G";
                break;
            case 3:
                typeName = "3G";
                break;
            case 4:
                typeName = "4G";
                break;
            case -1:
                typeName = "NO";
                break;
        }
        return typeName;
    }

    /**
     * Static accessors let the anonymous and inner classes read this instance's fields.
     */
    public static SamplePlayerListener getSamplePlayListener(SampleLandLayoutVideo sampleLandLayoutVideo) {
        return sampleLandLayoutVideo.playerListener;
    }

    /**
     * Each of the five loading-bar accessors returns the same mLoadingProgressBar field.
     */
    public static View getLoadingBar(SampleLandLayoutVideo sampleRecyclerLandLayoutVideo) {
        return sampleRecyclerLandLayoutVideo.mLoadingProgressBar;
    }

    public static View getLoadingBarForNetSpeed(SampleLandLayoutVideo sampleRecyclerLandLayoutVideo) {
        return sampleRecyclerLandLayoutVideo.mLoadingProgressBar;
    }

    public static View getLoadingBarForRun(SampleLandLayoutVideo sampleRecyclerLandLayoutVideo) {
        return sampleRecyclerLandLayoutVideo.mLoadingProgressBar;
    }

    public static View getLoadingBarForTask(SampleLandLayoutVideo sampleRecyclerLandLayoutVideo) {
        return sampleRecyclerLandLayoutVideo.mLoadingProgressBar;
    }

    public static View getLoadingBarForPost(SampleLandLayoutVideo sampleRecyclerLandLayoutVideo) {
        return sampleRecyclerLandLayoutVideo.mLoadingProgressBar;
    }

    public static PlayerDialogFrameLayout getFullscreenDialog(SampleLandLayoutVideo sampleLandLayoutVideo) {
        return sampleLandLayoutVideo.fullscreenDialog;
    }

}
