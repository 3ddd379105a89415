/*
 * Wraps a GSY player for one screen. initVideoPlayer must run first; until then, the other methods
 * do nothing or return false. It passes the player's events to each given callback. Its
 * full-screen button makes a landscape copy, and fullPlayer being non-null is what marks full
 * screen; onBackPressed and the copy's own back action both undo it. The resume, pause and destroy
 * methods pass the screen's lifecycle to whichever player is current.
 */
package cc.evdedor.c2

import android.app.Activity
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils
import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * A screen's video view: its full-screen copy in landscape, its pause and resume with the screen,
 * and its events told to each of the screen's callbacks.
 */
class GSYVideoPlayerHelper {
    private var player: GSYBaseVideoPlayer? = null
    private var fullPlayer: GSYBaseVideoPlayer? = null
    private var orientationUtils: OrientationUtils? = null

    fun initVideoPlayer(
        activity: Activity?,
        player: GSYBaseVideoPlayer,
        onFullScreen: (GSYBaseVideoPlayer) -> Unit,
        callbacks: List<VideoAllCallBack>
    ) {
        this.player = player
        val orientation = OrientationUtils(activity, player).also { orientationUtils = it }
        // Automatic rotation is off, so the screen turns only through resolveByClick and
        // backToProtVideo.
        orientation.isEnable = false
        player.setVideoAllCallBack(object : VideoAllCallBack {
            override fun onStartPrepared(url: String?, vararg objects: Any?) = callbacks.forEach { it.onStartPrepared(url, *objects) }
            override fun onPrepared(url: String?, vararg objects: Any?) = callbacks.forEach { it.onPrepared(url, *objects) }
            override fun onStarted(url: String?, mediaPlayer: IMediaPlayer?) = callbacks.forEach { it.onStarted(url, mediaPlayer) }
            override fun onAutoComplete(url: String?, vararg objects: Any?) = callbacks.forEach { it.onAutoComplete(url, *objects) }
            override fun onEnterFullscreen(url: String?, vararg objects: Any?) = callbacks.forEach { it.onEnterFullscreen(url, *objects) }
            override fun onQuitFullscreen(url: String?, vararg objects: Any?) = callbacks.forEach { it.onQuitFullscreen(url, *objects) }
            override fun onPlayError(url: String?, vararg objects: Any?) = callbacks.forEach { it.onPlayError(url, *objects) }
        })
        // Leaving full screen from the copy goes through onBackPressed, so fullPlayer and the
        // orientation are reset the same way as for a system back.
        player.setBackFromFullScreenListener { onBackPressed() }
        player.fullscreenButton.setOnClickListener {
            orientation.resolveByClick()
            val full = player.startWindowFullscreen(activity, true, true)
            fullPlayer = full
            onFullScreen(full)
        }
    }

    /**
     * Leaves full screen; false when it was not in full screen.
     */
    fun onBackPressed(): Boolean {
        if (fullPlayer == null) return false
        // Cleared so that a repeated back returns false and the screen can handle it itself.
        fullPlayer = null
        orientationUtils?.backToProtVideo()
        player?.onBackFullscreen()
        return true
    }

    fun isVideoPlayerLandscape() = fullPlayer != null

    fun activityOnResume() {
        player?.currentPlayer?.onVideoResume()
    }

    fun activityOnPause() {
        player?.currentPlayer?.onVideoPause()
    }

    fun activityOnDestroy() {
        player?.currentPlayer?.release()
        orientationUtils?.releaseListener()
    }
}
