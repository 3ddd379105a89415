/*
 * Shows a GSY video player from its layout with the title and back button hidden; this activity
 * sets up no video source itself.
 */
package cc.evdedor.c2

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cc.evdedor.c1.R
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoViewActivity : AppCompatActivity() {

    lateinit var videoPlayer: StandardGSYVideoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_video_view)
        initVideoPlayer()
    }

    private fun initVideoPlayer() {
        videoPlayer = findViewById(R.id.videoPlayer)
        videoPlayer.titleTextView.visibility = View.GONE
        videoPlayer.backButton.visibility = View.GONE
    }
}
