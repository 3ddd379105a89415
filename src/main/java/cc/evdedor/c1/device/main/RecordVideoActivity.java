/*
 * Screen for playback clips handed over in the intent. onCreate reads the "videos" list and the
 * start position, and binds six buttons to a single click handler that acts on download, compress
 * and to-TS taps. Download queues each clip's httpUrl for the screen-record folder. Compress joins
 * two MP4 files from that folder on a background thread, and to-TS runs an FFmpeg conversion that
 * logs its return code. onPause releases every GSY player.
 */
package cc.evdedor.c1.device.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;

import com.sydalin.video.ffmpeg.FFmpegCommands;
import com.sydalin.video.ffmpeg.FFmpegRun;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordVideoActivity extends DeviceBaseActivity implements View.OnClickListener {
    private static final String TAG = "RecordVideoActivity";
    PlaybackVideoPlayer videoPlayer;
    Button btn_cancel;
    Button btn_finish;
    Button btn_download;
    Button btn_cut;
    Button btn_compress;
    Button btn_to_ts;
    List<PlaybackVideoPlayer.VideoInfo> videoInfos;
    int currentPlayPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        // getParcelableArrayListExtra returns null when the "videos" key is absent, so videoInfos
        // may be null.
        videoInfos = getIntent().getParcelableArrayListExtra("videos");
        // Defaults to 0 when the extra is absent.
        currentPlayPosition = getIntent().getIntExtra("currentPlayPosition", 0);
        Logger.i(TAG, "currentPlayPosition:" + currentPlayPosition + ",videoInfos:" + ContainerUtil.toString(videoInfos));
        videoPlayer = findViewById(R.id.videoPlayer);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_finish = findViewById(R.id.btn_finish);
        btn_download = findViewById(R.id.btn_download);
        btn_cut = findViewById(R.id.btn_cut);
        btn_compress = findViewById(R.id.btn_compress);
        btn_to_ts = findViewById(R.id.btn_to_ts);
        btn_cancel.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        btn_cut.setOnClickListener(this);
        btn_compress.setOnClickListener(this);
        btn_to_ts.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here rather than in onDestroy stops playback as soon as the screen leaves the
        // foreground.
        releaseVideoPlayer();
    }

    private void releaseVideoPlayer() {
        // A static call, so it releases every GSY player, not only this activity's videoPlayer.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onClick(View view) {
        // cancel, finish and cut buttons have no action
        if (view == btn_download) {
            download(videoInfos);
        } else if (view == btn_compress) {
            concat();
        } else if (view == btn_to_ts) {
            toTs();
        }
    }

    private void download(List<PlaybackVideoPlayer.VideoInfo> videoInfos) {
        // An empty list means there is nothing to queue.
        if (ContainerUtil.isEmpty(videoInfos)) {
            return;
        }
        for (PlaybackVideoPlayer.VideoInfo videoInfo : videoInfos) {
            // One request per clip, each tagged "playback_video" and saved to the screen-record
            // folder; the last three arguments are passed as null.
            DownloadManager.getInstance(this)
                    .download(videoInfo.httpUrl, "playback_video", FileHelper.screenRecordDir(this).getAbsolutePath(), null, null, null);
        }
    }

    /**
     * Single-clip form of the same download request.
     */
    private void download(PlaybackVideoPlayer.VideoInfo videoInfo) {
        DownloadManager.getInstance(this)
                .download(videoInfo.httpUrl, "playback_video", FileHelper.screenRecordDir(this).getAbsolutePath(), null, null, null);

    }

    private void cut(String beginTime, String endTime) {

    }

    /**
     * The inputs are joined in list order into oh_out.MP4 in the same screen-record folder.
     */
    private void concat(String... videoPaths) {
        ArrayList<String> inputVideoList = new ArrayList<>();
        File firstVideo = new File(FileHelper.screenRecordDir(this).getAbsolutePath(), "20191107022308-00-00.MP4");
        File secondVideo = new File(FileHelper.screenRecordDir(this).getAbsolutePath(), "20191107012805-00-00.MP4");
        File output = new File(FileHelper.screenRecordDir(this).getAbsolutePath(), "oh_out.MP4");
        inputVideoList.add(firstVideo.getAbsolutePath());
        inputVideoList.add(secondVideo.getAbsolutePath());
        // A plain thread keeps the join work off the main thread; its result is only logged.
        new Thread(){
            @Override
            public void run() {
                Logger.i(TAG, "硬解码合成：" + new VideoComposer(inputVideoList, output.getAbsolutePath()).joinVideo());
            }
        }.start();
    }

    private void toTs() {
        File mp4 = new File(FileHelper.screenRecordDir(this), "20191107012805-00-00.MP4");
        File ts = new File(FileHelper.screenRecordDir(this), "ts2.ts");
        // The command string is split on single spaces, so any path that contains a space would
        // break into separate arguments.
        String cmd = FFmpegCommands.mp4ToTs(mp4.getAbsolutePath(), ts.getAbsolutePath(), false);
        // The outcome arrives only through the listener; returnCode is logged but not acted on.
        FFmpegRun.execute(cmd.split(" "), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Logger.i(TAG, "toTs-onStart");
            }

            @Override
            public void onEnd(int returnCode) {
                Logger.i(TAG, "toTs-result:" + returnCode);
            }
        });
    }

    @Override
    public void onDownloadingEvent(DownloadingEvent event) {
        // Delegates to DeviceBaseActivity with no added handling here.
        super.onDownloadingEvent(event);

    }


    @Override
    public void onDownloadFailureEvent(DownloadFailureEvent event) {
        // Failure handling is left entirely to DeviceBaseActivity.
        super.onDownloadFailureEvent(event);
    }
}
