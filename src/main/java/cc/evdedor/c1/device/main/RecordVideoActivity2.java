/*
 * Plays a list of clips from a start offset and records the playback of each prepared clip to its
 * own timestamped MP4 in the screen-record directory, keeping the paths in start order. The
 * player's prepare and auto-completion callbacks start and stop the IjkMediaPlayer recorder of the
 * current player. Finish clears the record flag, stops recording and joins the collected files
 * with VideoComposer on a worker thread, reporting by toasts posted through a handler. Cancel
 * stops recording and closes the screen.
 */
package cc.evdedor.c1.device.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.download.DownloadManager;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class RecordVideoActivity2 extends DeviceBaseActivity implements View.OnClickListener {
    private final static String TAG = "RecordVideoActivity2";

    RecordVideoPlayer video_player;
    Button btn_cancel, btn_finish;
    List<PlaybackVideoPlayer.VideoInfo> videoInfos;
    int currentPlayPosition;
    /**
     * Start is gated by isRecord, so no new file is opened after finish is pressed; stop is not
     * gated.
     */
    private RecordVideoPlayer.IRecordListener recordListener = new RecordVideoPlayer.IRecordListener() {
        @Override
        public void startRecord() {
            if (isRecord) {
                startScreenRecord(null);
            }
        }

        @Override
        public void stopRecord() {
            stopScreenRecord();
        }
    };

    /**
     * Recording paths in the order recordings were started; concat() joins them in this order.
     */
    private ArrayList<String> screenRecordFiles = new ArrayList<>(2);

    private boolean isRecord = true;

    /**
     * Built with the activity on the main thread, so toasts posted from worker threads run on the
     * UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Records the clips from the offset (ms) into the first of them.
     */
    public static void startRecordScreenActivity(Context context, ArrayList<PlaybackVideoPlayer.VideoInfo> videos, long offset) {
        Intent intent = new Intent(context, RecordVideoActivity2.class);
        intent.putParcelableArrayListExtra("videos", videos);
        // The long offset is narrowed to int, so it must fit in int milliseconds to arrive
        // unchanged.
        intent.putExtra("currentPlayPosition", (int) offset);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_video2);

        videoInfos = getIntent().getParcelableArrayListExtra("videos");
        currentPlayPosition = getIntent().getIntExtra("currentPlayPosition", 0);
        Logger.i(TAG, "currentPlayPosition:" + currentPlayPosition
                + ",videoInfos:" + ContainerUtil.toString(videoInfos));

        video_player = findViewById(R.id.video_player);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_finish = findViewById(R.id.btn_finish);

        btn_cancel.setOnClickListener(this);
        btn_finish.setOnClickListener(this);

        // Must run before startPlayLogic so the record listener is attached before the first clip
        // is prepared.
        initVideoPlayer();

        video_player.setUp(videoInfos, false, getString(R.string.record_video));
        video_player.setSeekOnStart(currentPlayPosition);
        video_player.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player managed by GSYVideoManager on each pause, not only when the screen
        // finishes.
        releaseVideoPlayer();
    }

    /**
     * 初始化 VideoPlayer
     */
    private void initVideoPlayer() {
        video_player.getTitleTextView().setVisibility(View.GONE);
        video_player.getBackButton().setVisibility(View.GONE);
        video_player.setIsTouchWiget(true);

        video_player.setRecordListener(recordListener);
    }

    private void releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Once finish has cleared isRecord, cancel does nothing; before that it stops recording
        // and closes the screen without joining.
        if (v == btn_cancel) {
            if (isRecord) {
                stopScreenRecord();
                finish();
            }
        } else if (v == btn_finish) {
            concatWhileFinish();
        }
    }

    /**
     * 开始录屏
     */
    private void startScreenRecord(PlaybackVideoPlayer.VideoInfo info) {
        Logger.i(TAG, "startScreenRecord");
        // The millisecond timestamp keeps names distinct; the path is stored before recording
        // starts so concat() includes every started file.
        String fileName = "ScreenRecord_" + System.currentTimeMillis() + ".mp4";
        String savePath = new File(FileHelper.screenRecordDir(this), fileName).getAbsolutePath();

        screenRecordFiles.add(savePath);

        // The cast throws ClassCastException if the current player's media player is not an
        // IjkMediaPlayer.
        IjkMediaPlayer ijkPlayer = (IjkMediaPlayer)
                video_player.getCurrentPlayer().getGSYVideoManager().getPlayer().getMediaPlayer();

        ijkPlayer.startRecord(savePath);
    }

    /**
     * 停止录屏
     */
    private void stopScreenRecord() {
        Logger.i(TAG, "stopScreenRecord");
        IjkMediaPlayer ijkPlayer = (IjkMediaPlayer)
                video_player.getCurrentPlayer().getGSYVideoManager().getPlayer().getMediaPlayer();
        ijkPlayer.stopRecord();
    }

    private void download(List<PlaybackVideoPlayer.VideoInfo> videoInfos) {
        if (ContainerUtil.isEmpty(videoInfos)) {
            return;
        }

        for (PlaybackVideoPlayer.VideoInfo videoInfo : videoInfos) {
            DownloadManager.getInstance(this).download(videoInfo.httpUrl, "playback_video",
                    FileHelper.screenRecordDir(this).getAbsolutePath(), null, null, null);
        }
    }

    /**
     * 合成录屏目录下两个固定文件名的视频
     */
    private void concat(String... path) {
        String fileName1 = "20191107022308-00-00.MP4";
        String fileName2 = "20191107012805-00-00.MP4";

        final File file1 = new File(FileHelper.screenRecordDir(this).getAbsolutePath(), fileName1);
        final File file2 = new File(FileHelper.screenRecordDir(this).getAbsolutePath(), fileName2);
        final File fileOut = new File(FileHelper.screenRecordDir(this).getAbsolutePath(),
                "oh_out.MP4");

        final List<String> filePaths = new ArrayList<>();
        filePaths.add(file1.getAbsolutePath());
        filePaths.add(file2.getAbsolutePath());

        new Thread() {
            @Override
            public void run() {
                boolean joinResult = new VideoComposer(filePaths, fileOut.getAbsolutePath()).joinVideo();
                Logger.i(TAG, "硬解码合成：" + joinResult);
            }
        }.start();
    }

    /**
     * 完成，开始最终合成
     */
    private void concatWhileFinish() {
        // Clearing the flag first keeps a clip that is prepared later from opening another
        // recording.
        isRecord = false;
        stopScreenRecord();
        // Resolves to the no-argument concat() below, since Java prefers a fixed-arity match over
        // varargs.
        concat();
    }

    /**
     * 开始最终合成
     */
    private void concat() {
        // Fewer than two paths means there is nothing to join: zero gives a toast, one logs its
        // path and toasts. For example, a single clip played through leaves one path and returns
        // here.
        if (screenRecordFiles.size() < 2) {
            if (screenRecordFiles.size() == 0) {
                ToastUtil.shortToast(this, "没有要合成的视频");
            } else if (screenRecordFiles.size() == 1) {
                Logger.i(TAG, "只有一个文件不需要合成，文件路径:" + screenRecordFiles.get(0));
                ToastUtil.shortToast(this, "只有一个文件不需要合成");
            }
            return;
        }

        new Thread() {
            @Override
            public void run() {
                handler.post(() -> ToastUtil.shortToast(RecordVideoActivity2.this, "开始合成"));

                String fileName = "Concat_" + System.currentTimeMillis() + ".mp4";
                String savePath = new File(FileHelper.screenRecordDir(RecordVideoActivity2.this),
                        fileName).getAbsolutePath();

                // Joins the files in start order into a new Concat_ file named with the current
                // milliseconds; the toasts before and after are posted back through handler.
                boolean joinResult = new VideoComposer(screenRecordFiles, savePath).joinVideo();
                Logger.i(TAG, "硬解码合成：" + joinResult);

                handler.post(() -> ToastUtil.shortToast(RecordVideoActivity2.this,
                        "开始完成" + joinResult));
            }
        }.start();
    }
}
