/*
 * A StandardGSYVideoPlayer with no behaviour of its own; the three constructors pass straight
 * through to the player's plain, fullFlag and XML-inflation forms.
 */
package cc.evdedor.c1.device.main;

import android.content.Context;
import android.util.AttributeSet;

import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The camera's live stream behind the calibration steps.
 */
public class CalibrationVideoPlayer extends StandardGSYVideoPlayer {

    public CalibrationVideoPlayer(Context context) {
        super(context);
    }

    public CalibrationVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CalibrationVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
