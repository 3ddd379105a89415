/*
 * Playback player for recording that tells an optional IRecordListener when a clip starts after
 * preparing and when it auto-completes, and uses the record layout.
 */
package cc.evdedor.c1.device.main;

import android.content.Context;
import android.util.AttributeSet;

import cc.evdedor.c1.R;

/**
 * 录屏 VideoPlayer
 */
public class RecordVideoPlayer extends PlaybackVideoPlayer {
    public RecordVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public RecordVideoPlayer(Context context) {
        super(context);
    }

    public RecordVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface IRecordListener {
        void startRecord();

        void stopRecord();
    }

    private IRecordListener recordListener;

    @Override
    public void startAfterPrepared() {
        // The base start logic runs first; only then is the listener told to start recording.
        super.startAfterPrepared();

        if (recordListener != null) {
            recordListener.startRecord();
        }
    }

    @Override
    public void onAutoCompletion() {
        // The listener is told to stop before the base completion handling runs.
        if (recordListener != null) {
            recordListener.stopRecord();
        }

        super.onAutoCompletion();
    }

    public void setRecordListener(IRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_record;
    }
}
