/*
 * Extends the GSY player with a list of recordings: setUp stores the list and plays the first
 * entry's RTSP URL, onAutoCompletion advances currentPlayIndex and starts the next entry, and
 * startWindowFullscreen hands list and index to the fullscreen player so the sequence goes on
 * there. The screenshot and clip buttons of the layout forward to an ITakePhotoAndVideoListener.
 */
package cc.evdedor.c1.device.main

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import cc.evdedor.c1.R
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * Plays the card's recordings one after another; in fullscreen it offers a screenshot and a clip.
 */
open class PlaybackVideoPlayer : StandardGSYVideoPlayer {

    /**
     * One recording of the camera: where to stream and download it, how long it is and when it
     * started.
     */
    class VideoInfo(
        @JvmField val rtspUrl: String?,
        @JvmField val httpUrl: String?,
        @JvmField val durationMs: Long,
        @JvmField val playName: String?,
        @JvmField val createTime: Long
    ) : Parcelable {
        /**
         * Write order must match the reads in createFromParcel: string, string, long, string,
         * long.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(rtspUrl)
            dest.writeString(httpUrl)
            dest.writeLong(durationMs)
            dest.writeString(playName)
            dest.writeLong(createTime)
        }

        override fun describeContents() = 0

        /**
         * Leaves out playName and createTime.
         */
        override fun toString() = "VideoInfo(rtspUrl=$rtspUrl, httpUrl=$httpUrl, durationMs=$durationMs)"

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<VideoInfo> {
                override fun createFromParcel(source: Parcel) = VideoInfo(
                    source.readString(), source.readString(), source.readLong(), source.readString(), source.readLong()
                )

                override fun newArray(size: Int) = arrayOfNulls<VideoInfo>(size)
            }
        }
    }

    interface ITakePhotoAndVideoListener {
        fun takePhoto()
        fun takeVideo()
    }

    interface IMultiVideosPlayStatusListener {
        fun start()
        fun end()
    }

    private var videoInfos: List<VideoInfo> = emptyList()
    private var takePhotoAndVideoListener: ITakePhotoAndVideoListener? = null
    /**
     * Index into videoInfos of the recording now playing; only this class changes it.
     */
    var currentPlayIndex = 0
        private set

    constructor(context: Context) : super(context)
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId() = R.layout.video_player_playback

    override fun init(context: Context) {
        super.init(context)
        // With the ?. calls, a layout without these buttons or an unset listener just leaves the
        // clicks without effect.
        findViewById<View>(R.id.iv_take_photo)?.setOnClickListener { takePhotoAndVideoListener?.takePhoto() }
        findViewById<View>(R.id.iv_take_video)?.setOnClickListener { takePhotoAndVideoListener?.takeVideo() }
    }

    fun setUp(videoInfos: List<VideoInfo>, cacheWithPlay: Boolean, title: String): Boolean {
        this.videoInfos = videoInfos
        currentPlayIndex = 0
        // The list must not be empty, or reading entry 0 throws; cacheWithPlay applies only to
        // this first entry, later ones are set up with false.
        return setUp(videoInfos[0].rtspUrl, cacheWithPlay, title)
    }

    fun getVideoInfoByIndex(index: Int) = videoInfos[index]

    fun getVideoSize() = videoInfos.size

    fun getCurrentPlayDuration() = videoInfos[currentPlayIndex].durationMs

    /**
     * A recording ended: the next one plays, from its start.
     */
    override fun onAutoCompletion() {
        // Example with 3 recordings: at index 0 or 1 the next one starts, at index 2 the last has
        // ended and the base class finishes playback.
        if (currentPlayIndex >= videoInfos.size - 1) {
            super.onAutoCompletion()
            return
        }
        currentPlayIndex++
        setSeekOnStart(0)
        // Reuses the title given to the first setUp.
        setUp(videoInfos[currentPlayIndex].rtspUrl, false, mTitle)
        startPlayLogic()
    }

    fun showTakePhotoAndVideoUi() {
        // Has no null check, so the layout must contain this view.
        findViewById<View>(R.id.layout_take_photo_video).visibility = View.VISIBLE
    }

    fun setTakePhotoAndVideoListener(listener: ITakePhotoAndVideoListener?) {
        takePhotoAndVideoListener = listener
    }

    override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The cast requires the base class to build the fullscreen player as this class; without
        // the copied list and index the fullscreen player would stop after the current recording.
        val full = super.startWindowFullscreen(context, actionBar, statusBar) as PlaybackVideoPlayer
        full.videoInfos = videoInfos
        full.currentPlayIndex = currentPlayIndex
        return full
    }
}
