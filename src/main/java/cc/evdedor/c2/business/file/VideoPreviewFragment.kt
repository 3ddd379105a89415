package cc.evdedor.c2.business.file

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment

import cc.evdedor.c1.R
import cc.evdedor.c1.deviceNew.main.DeviceBaseVideoPlayer
import cc.evdedor.c2.GSYVideoPlayerHelper
import cc.shuyu.gsyvideoplayer.GSYVideoManager
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * Plays one video URL in its layout's player while the fragment is resumed. onViewCreated hands
 * the player and videoAllCallBack to a GSYVideoPlayerHelper. onResume loads url and starts
 * playback, and onPause releases it, so each resume sets the player up again.
 */
class VideoPreviewFragment : Fragment(R.layout.c2_fragment_video_preview) {
    var url: String? = null
    /**
     * Read once when the view is created, so a different callback has to be assigned before that.
     */
    var videoAllCallBack: VideoAllCallBack = VideoPreviewCallBack()
    private var fullScreenPlayer: DeviceBaseVideoPlayer? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVideoPlayer()
    }

    override fun onResume() {
        super.onResume()
        startPlayVideo()
    }

    override fun onPause() {
        super.onPause()
        releaseVideoPlayer()
    }

    private fun initVideoPlayer() {
        view!!.findViewById<DeviceBaseVideoPlayer>(R.id.videoPlayer).titleTextView.visibility = View.GONE
        view!!.findViewById<DeviceBaseVideoPlayer>(R.id.videoPlayer).backButton.visibility = View.GONE
        val callbacks: MutableList<VideoAllCallBack> = mutableListOf(videoAllCallBack)
        gsyVideoPlayerHelper = GSYVideoPlayerHelper().apply {
            initVideoPlayer(this@VideoPreviewFragment.activity, this@VideoPreviewFragment.view!!.findViewById<DeviceBaseVideoPlayer>(R.id.videoPlayer), { player ->
                this@VideoPreviewFragment.fullScreenPlayer = player as DeviceBaseVideoPlayer
            }, callbacks)
        }
    }

    private var gsyVideoPlayerHelper: GSYVideoPlayerHelper? = null
    private fun startPlayVideo() {
        // A null or empty url leaves the player idle, so url must be set before the fragment
        // resumes.
        if (TextUtils.isEmpty(url)) {
            return
        }
        view!!.findViewById<DeviceBaseVideoPlayer>(R.id.videoPlayer).setUp(url, false, null)
        view!!.findViewById<DeviceBaseVideoPlayer>(R.id.videoPlayer).startPlayLogic()
    }

    private fun releaseVideoPlayer() {
        // Releases through the shared GSYVideoManager rather than through this fragment's player
        // alone.
        GSYVideoManager.releaseAllVideos()
    }
}
