// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (GSYVideoPlayer is not served): a player view's playback state
// (url, headers, title, state, position, speed) driven by GSYVideoManager's MediaPlayer, its surface, the app's
// VideoAllCallBack, and the full-window copy of the view.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected static final int FULLSCREEN_ID = View.generateViewId();

    protected Context mContext;
    protected int mCurrentState = -1;
    protected int mBackUpPlayingBufferState = -1;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected boolean mHadPlay;
    protected long mCurrentPosition;
    protected long mSeekOnStart;
    protected float mSpeed = 1f;
    protected boolean mIfCurrentIsFullscreen;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected ViewGroup mTextureViewContainer;
    protected TextureView mTextureView;
    /** In a full-window copy: the view it was made from. */
    protected GSYBaseVideoPlayer mNormalPlayer;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public abstract int getLayoutId();

    public abstract void startPlayLogic();

    protected abstract void setStateAndUi(int state);

    /** Inflates the layout; subclasses look up their views after this. */
    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
    }

    public Context getActivityContext() {
        return CommonUtil.getActivityContext(getContext());
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    /**
     * cacheWithPlay and cachePath are ignored, so nothing is cached; with cacheWithPlay true
     * GSYVideoPlayer plays through its local proxy cache.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        mMapHeadData.clear();
        if (mapHeadData != null) {
            mMapHeadData.putAll(mapHeadData);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Makes this view the manager's listener and has the MediaPlayer prepare the url. */
    protected void prepareVideo() {
        // Neither asks for audio focus nor keeps the screen on, both of which GSYVideoPlayer does
        // when it starts to prepare.
        GSYVideoManager manager = getGSYVideoManager();
        GSYBaseVideoPlayer previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        addTextureView();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(getContext(), mUrl, mMapHeadData, mSpeed);
    }

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        GSYVideoManager manager = getGSYVideoManager();
        if (mSpeed != 1f) {
            try {
                manager.setSpeed(mSpeed);
            } catch (Exception ignored) {
                mSpeed = 1f;
            }
        }
        manager.start();
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    public void onAutoCompletion() {
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    /** The manager dropped this view (another view took the player, or all were released). */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (mTextureViewContainer != null && mTextureView != null) {
            mTextureViewContainer.removeView(mTextureView);
            mTextureView = null;
        }
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBackUpPlayingBufferState = mCurrentState;
            if (mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpPlayingBufferState != -1 && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(mBackUpPlayingBufferState);
            }
            mBackUpPlayingBufferState = -1;
        }
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mCurrentPosition = getGSYVideoManager().getCurrentPosition();
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Frees the player if this view holds it. */
    public void release() {
        mCurrentPosition = 0;
        if (isCurrentMediaListener()) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    public void setSpeedPlaying(float speed, boolean soundTouch) {
        // soundTouch is ignored; in GSYVideoPlayer true has the player keep the pitch at the new
        // rate.
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            getGSYVideoManager().setSpeed(speed);
        }
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /** The video's length in ms, 0 while unknown (not prepared) or for a live stream. */
    public int getDuration() {
        boolean prepared = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START || mCurrentState == CURRENT_STATE_AUTO_COMPLETE;
        return isCurrentMediaListener() && prepared ? Math.max(getGSYVideoManager().getDuration(), 0) : 0;
    }

    public long getCurrentPositionWhenPlaying() {
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            return getGSYVideoManager().getCurrentPosition();
        }
        return 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public String getNetSpeedText() {
        return getGSYVideoManager().getNetSpeedText();
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    /** A TextureView in the surface container; its surface is handed to the player once it exists. */
    protected void addTextureView() {
        if (mTextureViewContainer == null) {
            return;
        }
        if (mTextureView != null) {
            mTextureViewContainer.removeView(mTextureView);
        }
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        mTextureViewContainer.addView(mTextureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        changeTextureViewShowType();
    }

    /** Fits the texture view into its container keeping the video's aspect ratio. */
    public void changeTextureViewShowType() {
        if (mTextureView == null || mTextureViewContainer == null) {
            return;
        }
        // Always fits the whole video; GSYVideoPlayer picks the fit by GSYVideoType's show type,
        // which can also fill the container, crop, or force 16:9 or 4:3.
        int vw = getGSYVideoManager().getVideoWidth();
        int vh = getGSYVideoManager().getVideoHeight();
        int cw = mTextureViewContainer.getWidth();
        int ch = mTextureViewContainer.getHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (vw > 0 && vh > 0 && cw > 0 && ch > 0) {
            if ((long) vw * ch > (long) vh * cw) {
                lp.height = (int) ((long) cw * vh / vw);
            } else {
                lp.width = (int) ((long) ch * vw / vh);
            }
        }
        mTextureView.setLayoutParams(lp);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setDisplay(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setDisplay(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** A copy of this view over the whole window that takes over the player. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored, so neither bar is hidden, unlike GSYVideoPlayer,
        // which hides them when they are true.
        ViewGroup vp = ((Activity) getActivityContext()).findViewById(Window.ID_ANDROID_CONTENT);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (Exception e) {
            return null;
        }
        full.setId(FULLSCREEN_ID);
        vp.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cloneState(this, full);
        full.mNormalPlayer = this;
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setListener(full);
            full.addTextureView();
        }
        full.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** Back from the full-window copy oldF (removed from vp): this view takes the player again. */
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) {
            vp.removeView(oldF);
        }
        if (gsyVideoPlayer != null) {
            cloneState(gsyVideoPlayer, this);
            if (gsyVideoPlayer.isCurrentMediaListener()) {
                getGSYVideoManager().setListener(this);
                addTextureView();
            }
        }
        setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    /** Leaves the full-window copy this view is. */
    protected void backFromWindowFull() {
        if (mNormalPlayer != null && this instanceof GSYVideoPlayer) {
            mNormalPlayer.resolveNormalVideoShow(this, (ViewGroup) getParent(), (GSYVideoPlayer) this);
            mNormalPlayer = null;
        }
    }

    private static void cloneState(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mOriginUrl = from.mOriginUrl;
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mMapHeadData = from.mMapHeadData;
        to.mHadPlay = from.mHadPlay;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mSpeed = from.mSpeed;
        to.mCurrentState = from.mCurrentState;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
    }
}
