/*
 * Plays one album video with the GSY player, either a network stream or a local file chosen by
 * intent extras. onCreate sets up the player and full-screen handling before it reads the extras
 * and starts playback, because startPlayVideo needs videoPlayer to exist. The full-screen button,
 * the toolbar home arrow and the back key share one path: back while in full screen clicks the
 * full-screen button to leave it, otherwise the activity closes. onDestroy releases the GSY videos
 * and the orientation listener.
 */
package cc.evdedor.c1.deviceNew.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class AlbumVideoActivity extends DeviceBaseActivity {
    private static final String TAG = "AlbumVideoActivity";
    public static final int TYPE_NET = 1;
    public static final int TYPE_FILE = 2;

    StandardGSYVideoPlayer videoPlayer;

    private int type;
    String mediaID;
    String filepath;

    OrientationUtils orientationUtils;
    GSYBaseVideoPlayer fullScreenPlayer;

    /**
     * Given to both the inline and the full-screen player so their back action runs onBackPressed,
     * which leaves full screen first.
     */
    View.OnClickListener backFromFullScreenListener = v -> {
        onBackPressed();
    };

    public static void startPlayNetVideo(Context context, String mediaID) {
        Intent intent = new Intent(context, AlbumVideoActivity.class);
        intent.putExtra("type", TYPE_NET);
        intent.putExtra("mediaID", mediaID);
        context.startActivity(intent);
    }

    public static void startPlayLocalVideo(Context context, String filepath) {
        Intent intent = new Intent(context, AlbumVideoActivity.class);
        intent.putExtra("type", TYPE_FILE);
        intent.putExtra("filepath", filepath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_video);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//设置不显示标题

        initVideoPlayer();

        // A missing "type" defaults to TYPE_NET. Only one of mediaID or filepath is used,
        // depending on type.
        type = getIntent().getIntExtra("type", TYPE_NET);

        mediaID = getIntent().getStringExtra("mediaID");
        filepath = getIntent().getStringExtra("filepath");

        startPlayVideo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseVideoPlayer();
    }

    private void initVideoPlayer() {
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        videoPlayer.setIsTouchWiget(true);

        videoPlayer.setNeedShowWifiTip(false);

        //点击进入全屏或退出全屏
        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            // The code treats screen type 0 as being in full screen, so this click exits it and
            // clears the listener. Any other value enters full screen.
            if (orientationUtils.getScreenType() == 0) {
                videoPlayer.onBackFullscreen();
                videoPlayer.setBackFromFullScreenListener(null);
            } else {
                videoPlayer.setBackFromFullScreenListener(backFromFullScreenListener);
                fullScreenPlayer = videoPlayer.startWindowFullscreen(this, true, true);
                // The returned full-screen player gets its own back listener and lock flag,
                // separate from the inline player.
                fullScreenPlayer.setBackFromFullScreenListener(backFromFullScreenListener);
                fullScreenPlayer.setNeedLockFull(true);
            }
            // Runs after either branch so the orientation helper follows the new state.
            orientationUtils.resolveByClick();
        });
    }

    private void startPlayVideo() {
        // Any type other than TYPE_NET is played as a local file.
        if (type == TYPE_NET) {
            videoPlayer.setUp(AlbumHelper.getVideoRtspUrl(mediaID), false, null);
        } else {
            String file = "file://" + filepath;
            videoPlayer.setUp(file, false, null);
        }

        // Playback starts right after setUp, with no user tap needed.
        videoPlayer.startPlayLogic();
    }

    private void releaseVideoPlayer() {
        // A static release through GSYVideoManager rather than a call on videoPlayer itself.
        GSYVideoManager.releaseAllVideos();

        // orientationUtils stays null if initVideoPlayer stopped before creating it.
        if (orientationUtils != null){
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils.getScreenType() == 0) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        super.onBackPressed();
    }
}
