// Stand-in for the app's modified video player library (not served): a video view that inflates
// the layout its subclass names, keeps the url, title and play state, goes fullscreen in a copy of
// itself, and fires the callbacks the app listens for. Nothing is decoded and nothing connects:
// a started video counts as playing, and its position is the time since it started.
package cc.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import cc.shuyu.gsyvideoplayer.render.GSYRenderView;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    protected GSYRenderView mTextureView;
    protected String mUrl;
    protected String mTitle;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected View mStartButton;
    protected VideoAllCallBack mVideoAllCallBack;
    protected long mSeekOnStart;
    private long startedAt;
    private long pausedAt;
    private OnClickListener backFromFullScreenListener;
    private GSYBaseVideoPlayer fullscreenPlayer;

    public GSYBaseVideoPlayer(Context context) {
        this(context, false);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    private <V extends View> V byName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    protected void init(Context context) {
        mTextureView = new GSYRenderView();
        setBackgroundColor(Color.BLACK);
        if (getLayoutId() != 0) inflate(context, getLayoutId(), this);
        mTitleTextView = byName("title");
        if (mTitleTextView == null) {
            mTitleTextView = new TextView(context);
            mTitleTextView.setTextColor(Color.WHITE);
            addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        mBackButton = byName("back");
        if (mBackButton == null) {
            mBackButton = new ImageView(context);
            addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        mFullscreenButton = byName("fullscreen");
        if (mFullscreenButton == null) {
            mFullscreenButton = new ImageView(context);
            addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        mStartButton = byName("start");
        if (mStartButton != null) mStartButton.setOnClickListener(v -> {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                onVideoPause();
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                onVideoResume();
            } else {
                startPlayLogic();
            }
        });
        mBackButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen && backFromFullScreenListener != null) backFromFullScreenListener.onClick(v);
        });
    }

    /**
     * cacheWithPlay is ignored in this stub, and true is always returned.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        mCurrentState = CURRENT_STATE_NORMAL;
        changeUiToNormal();
        return true;
    }

    /**
     * Nothing is fetched or decoded here: both prepare callbacks fire at once on the calling
     * thread and the state goes straight to playing, whereas the library prepares the media
     * asynchronously and reports onPrepared later.
     */
    public void startPlayLogic() {
        if (mUrl == null) return;
        GSYVideoManager.instance().add(this);
        mCurrentState = CURRENT_STATE_PREPAREING;
        changeUiToPreparingShow();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
        startedAt = SystemClock.uptimeMillis();
        mCurrentState = CURRENT_STATE_PLAYING;
        startAfterPrepared();
        changeUiToPlayingShow();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStarted(mUrl, getGSYVideoManager().getPlayer().getMediaPlayer());
    }

    public void startAfterPrepared() {
    }

    /**
     * The clip ended: the view shows it done and tells the callback.
     */
    public void onAutoCompletion() {
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        changeUiToCompleteShow();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        pausedAt = SystemClock.uptimeMillis();
        mCurrentState = CURRENT_STATE_PAUSE;
        changeUiToPauseShow();
    }

    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        startedAt += SystemClock.uptimeMillis() - pausedAt;
        mCurrentState = CURRENT_STATE_PLAYING;
        changeUiToPlayingShow();
    }

    /**
     * Only the state and UI are reset here; the library also releases its media player.
     */
    public void release() {
        mCurrentState = CURRENT_STATE_NORMAL;
        changeUiToNormal();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /**
     * The library asks its player for the position; this stub derives it from the clock. With seek
     * 1000 and a start at uptime 5000, playing at 8000 gives 1000 + 8000 - 5000 = 4000, and a
     * pause at 7000 gives 3000.
     */
    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING) return mSeekOnStart + SystemClock.uptimeMillis() - startedAt;
        if (mCurrentState == CURRENT_STATE_PAUSE) return mSeekOnStart + pausedAt - startedAt;
        return mSeekOnStart;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        return fullscreenPlayer != null ? fullscreenPlayer : this;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    /**
     * These three settings are ignored in this stub.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    public void setBackFromFullScreenListener(OnClickListener listener) {
        backFromFullScreenListener = listener;
        if (fullscreenPlayer != null) fullscreenPlayer.backFromFullScreenListener = listener;
    }

    /**
     * A copy of this view over the whole screen, playing the same video.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here; the library uses them to hide those bars. The
        // copy is simply laid over the content view with the same state.
        try {
            GSYBaseVideoPlayer full;
            try {
                full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
            } catch (NoSuchMethodException e) {
                full = getClass().getConstructor(Context.class, boolean.class).newInstance(context, true);
            }
            full.setId(View.generateViewId());
            full.mVideoAllCallBack = mVideoAllCallBack;
            full.backFromFullScreenListener = backFromFullScreenListener;
            full.setUp(mUrl, false, mTitle);
            full.mCurrentState = mCurrentState;
            full.startedAt = startedAt;
            full.pausedAt = pausedAt;
            full.mSeekOnStart = mSeekOnStart;
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(full,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            fullscreenPlayer = full;
            if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
            return full;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onBackFullscreen() {
        if (fullscreenPlayer == null) return;
        ViewGroup parent = (ViewGroup) fullscreenPlayer.getParent();
        if (parent != null) parent.removeView(fullscreenPlayer);
        fullscreenPlayer = null;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
    }

    /**
     * Saves what the view shows into the file (JPEG) and says whether that worked.
     */
    public void saveFrame(File file, GSYVideoShotSaveListener listener) {
        // This draws the view's own pixels, not a decoded video frame, so the file holds only what
        // the layout draws.
        boolean saved = false;
        if (getWidth() > 0 && getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                saved = false;
            }
        }
        listener.result(saved, file);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    protected void hideAllWidget() {
    }

    protected void changeUiToNormal() {
    }

    protected void changeUiToPreparingShow() {
    }

    protected void changeUiToPlayingShow() {
    }

    protected void changeUiToPauseShow() {
    }

    protected void changeUiToPlayingBufferingShow() {
    }

    protected void changeUiToCompleteShow() {
    }
}
