// Stand-in for GSYVideoPlayer's GSYVideoPlayer (GSYVideoPlayer is not served): the control layer of a player view:
// start button, seek bar, time texts, lock, the progress and auto-hide timers, and the seek/volume/brightness gestures.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalsaria.app.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    protected View mStartButton;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mTitleTextView;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected ViewGroup mThumbImageViewLayout;
    protected ProgressBar mBottomProgressBar;
    protected View mLoadingProgressBar;

    protected int mThreshold = 80;
    protected float mSeekRatio = 1f;
    protected static final int DISMISS_CONTROL_TIME = 2500;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected boolean mIsTouchWiget = true;
    protected boolean mTouchingProgressBar;
    protected boolean mHadSeekTouch;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mFirstTouch;
    protected float mDownX;
    protected float mDownY;
    protected long mDownPosition;
    protected int mSeekTimePosition;
    protected int mGestureDownVolume;

    // Made on first use: init runs from the base constructor, before this class's field initializers.
    private Handler handler;
    private Runnable progressTask;
    private Runnable dismissTask;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public abstract int getEnlargeImageRes();

    public abstract int getShrinkImageRes();

    public abstract void hideAllWidget();

    protected abstract void onClickUiToggle();

    public abstract void changeUiToNormal();

    public abstract void changeUiToPreparingShow();

    public abstract void changeUiToPlayingShow();

    public abstract void changeUiToPauseShow();

    public abstract void changeUiToError();

    public abstract void changeUiToCompleteShow();

    public abstract void changeUiToPlayingBufferingShow();

    public abstract void updateStartImage();

    /**
     * These dialog hooks are empty here, so seeking, volume and brightness gestures show nothing
     * unless a subclass overrides them; in the library these methods are abstract and
     * StandardGSYVideoPlayer draws the dialogs.
     */
    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    public void dismissProgressDialog() {
    }

    public void showVolumeDialog(float deltaY, int volumePercent) {
    }

    public void dismissVolumeDialog() {
    }

    public void showBrightnessDialog(float percent) {
    }

    public void dismissBrightnessDialog() {
    }

    private Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            progressTask = new Runnable() {
                @Override
                public void run() {
                    if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                        setTextAndProgress(getGSYVideoManager().getBufferedPercentage());
                        handler.postDelayed(this, 300);
                    }
                }
            };
            dismissTask = new Runnable() {
                @Override
                public void run() {
                    if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                            && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                        hideAllWidget();
                        setViewShowState(mLockScreen, GONE);
                    }
                }
            };
        }
        return handler;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = findViewById(R.id.start);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mProgressBar = findViewById(R.id.progress);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mTitleTextView = findViewById(R.id.title);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mLockScreen = findViewById(R.id.lock_screen);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mLoadingProgressBar = findViewById(R.id.loading);
        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(this);
            mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes());
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnClickListener(this);
            mTextureViewContainer.setOnTouchListener(this);
        }
        if (mLockScreen != null) {
            mLockScreen.setVisibility(GONE);
            mLockScreen.setOnClickListener(this);
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, java.io.File cachePath, java.util.Map<String, String> mapHeadData, String title) {
        boolean set = super.setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return set;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setSeekRatio(float seekRatio) {
        if (seekRatio > 0) {
            mSeekRatio = seekRatio;
        }
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                startProgressTimer();
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                changeUiToError();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                if (mProgressBar != null) {
                    mProgressBar.setProgress(100);
                }
                if (mCurrentTimeTextView != null && mTotalTimeTextView != null) {
                    mCurrentTimeTextView.setText(mTotalTimeTextView.getText());
                }
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            default:
                break;
        }
    }

    public void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        handler().post(progressTask);
    }

    protected void cancelProgressTimer() {
        handler().removeCallbacks(progressTask);
    }

    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        handler().postDelayed(dismissTask, DISMISS_CONTROL_TIME);
    }

    public void cancelDismissControlViewTimer() {
        handler().removeCallbacks(dismissTask);
    }

    /** Position and duration from the player, as bar percent and time texts. */
    protected void setTextAndProgress(int secProgress) {
        int position = (int) getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
        setProgressAndTime(progress, secProgress, position, duration, false);
    }

    protected void resetProgressAndTime() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(0);
            mBottomProgressBar.setSecondaryProgress(0);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(0));
        }
    }

    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        if (mProgressBar == null || mTotalTimeTextView == null || mCurrentTimeTextView == null || mHadSeekTouch) {
            return;
        }
        if (!mTouchingProgressBar && (progress != 0 || forceChange)) {
            mProgressBar.setProgress(progress);
        }
        setSecondaryProgress(secProgress);
        mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        if (currentTime > 0) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        }
        if (mBottomProgressBar != null && (progress != 0 || forceChange)) {
            mBottomProgressBar.setProgress(progress);
        }
    }

    protected void setSecondaryProgress(int secProgress) {
        if (secProgress != 0) {
            if (mProgressBar != null) {
                mProgressBar.setSecondaryProgress(secProgress);
            }
            if (mBottomProgressBar != null) {
                mBottomProgressBar.setSecondaryProgress(secProgress);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            clickStartIcon();
        } else if (id == R.id.lock_screen) {
            if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR) {
                lockTouchLogic();
            }
        } else if (id == R.id.fullscreen) {
            if (mNormalPlayer != null) {
                backFromWindowFull();
            } else if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(getContext(), false, false);
            }
        } else if (id == R.id.surface_container) {
            onClickUiToggle();
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
                }
            }
            startDismissControlViewTimer();
        }
    }

    /** Start, pause, resume or replay, by the current state. */
    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                if (mVideoAllCallBack != null) {
                    if (mCurrentState == CURRENT_STATE_NORMAL) {
                        mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
                    }
                }
                prepareVideo();
                break;
            case CURRENT_STATE_PLAYING:
                getGSYVideoManager().pause();
                mCurrentPosition = getGSYVideoManager().getCurrentPosition();
                setStateAndUi(CURRENT_STATE_PAUSE);
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                    }
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                    }
                }
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                prepareVideo();
                break;
            default:
                break;
        }
    }

    public void lockTouchLogic() {
        mLockCurScreen = !mLockCurScreen;
        if (mLockCurScreen) {
            hideAllWidget();
        }
    }

    /**
     * Only raw down, move and up events are handled here, so a tap reaches onClick through
     * performClick and a double tap does nothing special; the library also feeds the touch to a
     * gesture detector whose double tap toggles play and pause.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != R.id.surface_container) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (mNeedLockFull && mLockCurScreen) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setViewShowState(mLockScreen, mLockScreen != null && mLockScreen.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                mFirstTouch = true;
                cancelDismissControlViewTimer();
                break;
            case MotionEvent.ACTION_MOVE: {
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                if (mIsTouchWiget && !mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                touchSurfaceMove(deltaX, deltaY, y);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mChangePosition) {
                    getGSYVideoManager().seekTo(mSeekTimePosition);
                    int duration = getDuration();
                    int progress = duration > 0 ? (int) ((long) mSeekTimePosition * 100 / duration) : 0;
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(progress);
                    }
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
                    }
                } else if (mBrightness) {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this);
                    }
                } else if (mChangeVolume) {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
                    }
                } else {
                    v.performClick();
                }
                dismissProgressDialog();
                dismissVolumeDialog();
                dismissBrightnessDialog();
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                startDismissControlViewTimer();
                break;
            default:
                break;
        }
        return true;
    }

    /** Past the touch slop a gesture turns into a seek (sideways), or brightness (left half) / volume (right half). */
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
            if (absDeltaX >= mThreshold) {
                mChangePosition = true;
                mDownPosition = getCurrentPositionWhenPlaying();
            } else {
                if (mFirstTouch) {
                    mBrightness = mDownX < getResources().getDisplayMetrics().widthPixels * 0.5f;
                    mFirstTouch = false;
                }
                if (!mBrightness) {
                    mChangeVolume = true;
                    AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    mGestureDownVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }
        }
    }

    public void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (mChangePosition) {
            int total = getDuration();
            long target = mDownPosition + (long) (deltaX * total / width / mSeekRatio);
            mSeekTimePosition = (int) Math.max(0, Math.min(total, target));
            showProgressDialog(deltaX, CommonUtil.stringForTime(mSeekTimePosition), mSeekTimePosition,
                    CommonUtil.stringForTime(total), total);
        } else if (mChangeVolume) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float up = -deltaY;
            int volume = (int) Math.max(0, Math.min(max, mGestureDownVolume + max * up * 3 / height));
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            int volumePercent = max > 0 ? (int) (mGestureDownVolume * 100f / max + up * 3 * 100 / height) : 0;
            showVolumeDialog(up, volumePercent);
        } else if (mBrightness && Math.abs(deltaY) > mThreshold) {
            onBrightnessSlide(-deltaY / height);
            mDownY = y;
        }
    }

    protected void onBrightnessSlide(float percent) {
        Context context = getActivityContext();
        if (!(context instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        float current = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, current + percent));
        ((Activity) context).getWindow().setAttributes(lp);
        showBrightnessDialog(lp.screenBrightness);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHadSeekTouch = true;
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }
        if (mHadPlay) {
            getGSYVideoManager().seekTo((long) seekBar.getProgress() * getDuration() / 100);
        }
        mHadSeekTouch = false;
        startDismissControlViewTimer();
    }

    @Override
    public void release() {
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        super.release();
    }
}
