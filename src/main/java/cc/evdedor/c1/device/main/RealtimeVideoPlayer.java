/*
 * Adds a control layer to the GSY player: init wires three buttons to an
 * IRealtimeControlClickListener, and the show methods swap icons and show or hide the recording
 * time text, which callers fill from outside. The player keeps no recording state itself; callers
 * pick the show method that fits the camera's state.
 */
package cc.evdedor.c1.device.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evdedor.c1.R;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The camera's live stream, with the photo, recording and sound controls over it (shown in
 * fullscreen) and the recording time.
 */
public class RealtimeVideoPlayer extends StandardGSYVideoPlayer {

    public interface IRealtimeControlClickListener {
        void clickTakePhoto();

        /**
         * The recording and sound callbacks receive the player, so the handler can update the very
         * instance that was clicked.
         */
        void clickRecordVideo(RealtimeVideoPlayer realtimeVideoPlayer);

        void clickRecordVoice(RealtimeVideoPlayer realtimeVideoPlayer);
    }

    private IRealtimeControlClickListener realtimeControlClickListener;

    public RealtimeVideoPlayer(Context context) {
        super(context);
    }

    public RealtimeVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public RealtimeVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_realtime;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // findViewById is not null-checked, so the layout must contain each of these views; a
        // click with no listener set does nothing.
        findViewById(R.id.iv_take_photo).setOnClickListener(v -> {
            if (realtimeControlClickListener != null) realtimeControlClickListener.clickTakePhoto();
        });
        findViewById(R.id.iv_record_video).setOnClickListener(v -> {
            if (realtimeControlClickListener != null) realtimeControlClickListener.clickRecordVideo(this);
        });
        findViewById(R.id.iv_record_voice).setOnClickListener(v -> {
            if (realtimeControlClickListener != null) realtimeControlClickListener.clickRecordVoice(this);
        });
    }

    public void setRealtimeControlClickListener(IRealtimeControlClickListener listener) {
        realtimeControlClickListener = listener;
    }

    public void showRealtimeControlUi(boolean show) {
        // Shows or hides the whole control panel.
        findViewById(R.id.layout_realtime_control).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showRealtimeControlUi(boolean isRecordAudio, boolean isRecordVideo) {
        // Sets both icons from the given states; the time text is left as is.
        if (isRecordAudio) showRecordingVoiceUi(); else showUnRecordVoiceUi();
        showRecordVideoIcon(isRecordVideo);
    }

    /**
     * The camera records on its own (a timed recording): the mark shows, without a time.
     */
    public void showWsRecordingVideoUi() {
        showRecordVideoIcon(true);
        TextView time = findViewById(R.id.tv_record_time);
        time.setText("");
        time.setVisibility(View.VISIBLE);
    }

    public void showUserRecordingVideoUi() {
        showRecordVideoIcon(true);
        // Shows the time view without clearing it, so the text set by showRecordVideoTime stays.
        findViewById(R.id.tv_record_time).setVisibility(View.VISIBLE);
    }

    public void showUnRecordVideoUi() {
        showRecordVideoIcon(false);
        // Hides the time view; its text remains until set again.
        findViewById(R.id.tv_record_time).setVisibility(View.GONE);
    }

    /**
     * Picks the recording or the idle drawable for the video button.
     */
    private void showRecordVideoIcon(boolean recording) {
        ((ImageView) findViewById(R.id.iv_record_video)).setImageResource(recording
                ? R.drawable.ic_playback_recording_video : R.drawable.ic_playback_record_video);
    }

    /**
     * Only sets the text; it is seen only while the time view is visible.
     */
    public void showRecordVideoTime(String time) {
        ((TextView) findViewById(R.id.tv_record_time)).setText(time);
    }

    /**
     * The two voice methods only swap the sound button's drawable.
     */
    public void showRecordingVoiceUi() {
        ((ImageView) findViewById(R.id.iv_record_voice)).setImageResource(R.drawable.ic_realtime_record_voice);
    }

    public void showUnRecordVoiceUi() {
        ((ImageView) findViewById(R.id.iv_record_voice)).setImageResource(R.drawable.ic_realtime_not_record_voice);
    }
}
