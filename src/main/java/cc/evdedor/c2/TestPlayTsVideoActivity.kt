/*
 * Plays a local MP4 from the app's external "c2_download" folder in a GSY video player. When the
 * change button is tapped, it runs an FFmpeg command that remuxes a TS file from that folder into
 * a new MP4 beside it. The shared callback object sets the player's volume per URL when playback
 * starts, and hands the end of fullscreen to orientationUtils when one is present. onCreate sets
 * up and starts the player before the button gets its listener, and onDestroy releases every video
 * held by GSYVideoManager.
 */
package cc.evdedor.c2

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R
import cc.evdedor.command.MobileFFmpegCommandExecutor
import cc.shuyu.gsyvideoplayer.GSYVideoManager
import cc.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.io.File
import tv.danmaku.ijk.media.player.IMediaPlayer

class TestPlayTsVideoActivity : AppCompatActivity() {

    private var orientationUtils: OrientationUtils? = null
    private var videoPlayer: StandardGSYVideoPlayer? = null

    companion object {
        private const val TAG = "_TestPlayTsVideoActivity"
    }

    /**
     * Registered on the player in initVideoPlayer; every URL other than the one checked below gets
     * its volume opened when playback starts.
     */
    var videoAllCallBack: VideoAllCallBack = object : GSYSampleCallBack() {

        override fun onStarted(url: String, mediaPlayer: IMediaPlayer) {
            // The live RTSP stream plays muted
            if (url == "rtsp://192.168.1.1/liveRTSP/av4") {
                VideoPlayerHelper.closeVolume(mediaPlayer)
            } else {
                VideoPlayerHelper.openVolume(mediaPlayer)
            }
        }

        override fun onAutoComplete(url: String, vararg objects: Any) {
        }

        override fun onQuitFullscreen(url: String, vararg objects: Any) {
            // The base callback's fullscreen-exit handling runs first, then the orientation is
            // switched back to portrait video only if orientationUtils is not null.
            super.onQuitFullscreen(url, *objects)
            if (orientationUtils != null) {
                orientationUtils!!.backToProtVideo()
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_test_play_ts_video)
        initVideoPlayer()
        findViewById<View>(R.id.btnChange).setOnClickListener {
            changeVideo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // GSYVideoManager is a global manager, so releasing all videos here stops playback after
        // this screen is gone.
        GSYVideoManager.releaseAllVideos()
    }

    private fun initVideoPlayer() {
        videoPlayer = findViewById(R.id.videoPlayer)
        videoPlayer?.titleTextView?.visibility = View.GONE
        videoPlayer?.backButton?.visibility = View.GONE
        videoPlayer?.setVideoAllCallBack(videoAllCallBack)
        val filePath = "file://" + File(this.getExternalFilesDir("c2_download"), "2.mp4").absolutePath
        videoPlayer?.setUp(filePath, false, null)
        videoPlayer?.startPlayLogic()
    }

    private fun changeVideo() {
        val tsFilepath = File(this.getExternalFilesDir("c2_download"), "FILE20220319-104439F.TS").absolutePath
        val modifiedFilepath = File(this.getExternalFilesDir("c2_download"), "2.2.mp4").absolutePath
        Logger.i(TAG, "tsFilepath : $tsFilepath")
        Logger.i(TAG, "modifiedFilepath : $modifiedFilepath")
        // Each -map option keeps one of the input's first three streams, and "-c copy" for audio
        // and video repackages them into the MP4 without re-encoding; the outcome is reported to
        // ChangeVideoExecuteListener.
        MobileFFmpegCommandExecutor.execute(
            "-i $tsFilepath -map 0:0 -map 0:1 -map 0:2 -c:a copy -c:v copy $modifiedFilepath",
            0,
            ChangeVideoExecuteListener()
        )
    }
}
