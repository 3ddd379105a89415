package cc.evdedor.c1.deviceNew.main;

import android.content.Context;
import android.util.AttributeSet;

import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The video view for a camera's streams and files; screens add their own controls to it.
 */
public class DeviceBaseVideoPlayer extends StandardGSYVideoPlayer {
    public DeviceBaseVideoPlayer(Context context) {
        super(context);
    }

    public DeviceBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DeviceBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
