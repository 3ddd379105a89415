// Stand-in for the app's modified video player library: the standard video view, on the layout
// video_layout_standard.
package cc.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return getResources().getIdentifier("video_layout_standard", "layout", getContext().getPackageName());
    }

    /**
     * These are empty here, unlike the library, where they show or hide the player's controls for
     * each state.
     */
    protected void changeUiToError() {
    }

    protected void changeUiToPrepareingClear() {
    }

    protected void changeUiToPlayingBufferingClear() {
    }

    protected void changeUiToClear() {
    }

    protected void changeUiToCompleteClear() {
    }
}
