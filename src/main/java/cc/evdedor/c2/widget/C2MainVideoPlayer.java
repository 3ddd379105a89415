/*
 * Video player view that adds a refresh button, a video time label and a left-right mirror button
 * to the base device player. The mirror button exists only for non-zero camera indexes:
 * setCurrentCamera sets its visibility directly, and each UI state override applies the same rule.
 * It shows the button in the show states (normal, playing, pause, complete, error) and hides it as
 * INVISIBLE in the clear and buffering states. Mirroring swaps the texture view's effect filter,
 * and the refresh button hands off to a listener set from outside.
 */
package cc.evdedor.c2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.main.DeviceBaseVideoPlayer;
import cc.shuyu.gsyvideoplayer.render.effect.MirrorEffect;
import cc.shuyu.gsyvideoplayer.render.effect.NoEffect;

public class C2MainVideoPlayer extends DeviceBaseVideoPlayer {
    /**
     * Camera index; 0 means the mirror button is never shown and the overrides below leave it
     * untouched.
     */
    private int currentCamera = 0;
    private ImageView ivRefresh;
    private AppCompatImageView btnLeftRightMirror;
    private OnRefreshClickListener onRefreshClickListener;
    /**
     * Tracks whether MirrorEffect is currently applied, so each mirror click switches to the
     * opposite filter.
     */
    private boolean isMirror = false;
    private AppCompatTextView tvVideoTime;

    public C2MainVideoPlayer(Context context) {
        super(context);
    }

    public C2MainVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C2MainVideoPlayer(Context context, boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.c2_main_video_player2;
    }

    public ImageView getIvRefresh() {
        return ivRefresh;
    }

    public AppCompatTextView getTvVideoTime() {
        return tvVideoTime;
    }

    /**
     * Must be called after init has found the mirror button, because it uses btnLeftRightMirror
     * without a null check.
     */
    public void setCurrentCamera(int currentCamera) {
        this.currentCamera = currentCamera;
        if (currentCamera == 0) {
            // GONE takes the button out of the layout for camera 0, while the state overrides only
            // toggle VISIBLE and INVISIBLE.
            btnLeftRightMirror.setVisibility(GONE);
        } else {
            btnLeftRightMirror.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void init(Context context) {
        // The base init must run first so the layout from getLayoutId is inflated before the views
        // are looked up by id.
        super.init(context);
        this.ivRefresh = findViewById(R.id.ivRefresh);
        this.ivRefresh.setOnClickListener(v -> {
            if (this.onRefreshClickListener != null) {
                this.onRefreshClickListener.clickRefresh();
                // After a refresh the flag goes back to false, so the next mirror click applies
                // MirrorEffect; the flag changes only when a listener is set.
                if (isMirror) {
                    isMirror = !isMirror;
                }
            }


        });
        this.btnLeftRightMirror = (AppCompatImageView) findViewById(R.id.btnLeftRightMirror);
        this.btnLeftRightMirror.setOnClickListener(v -> {
            mirror();
        });
        this.tvVideoTime = findViewById(R.id.tvVideoTime);
    }


    private void mirror() {
        // For example, starting unmirrored, the first click sets MirrorEffect and isMirror becomes
        // true, and a second click sets NoEffect and clears it.
        if (!isMirror) {
            mTextureView.setEffectFilter(new MirrorEffect());
        } else {
            mTextureView.setEffectFilter(new NoEffect());
        }
        isMirror = !isMirror;
    }

    public void setOnRefreshClickListener(OnRefreshClickListener onRefreshClickListener) {
        this.onRefreshClickListener = onRefreshClickListener;
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // INVISIBLE keeps the button's layout space, so the controls do not shift when it
        // reappears.
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        // Buffering hides the button, as the other clear states do; only the show states below
        // make it VISIBLE again.
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        if (currentCamera != 0) {
            setViewShowState(btnLeftRightMirror, View.INVISIBLE);
        }
    }


    public interface OnRefreshClickListener {
        void clickRefresh();
    }


}
