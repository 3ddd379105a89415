/*
 * Lists a device's playback videos in a multi-video player and offers a screenshot and a
 * screen-recording entry from it. onAttach injects the fields, and onViewCreated wires the two
 * buttons, builds the view model and sets up the player. Each onResume asks the view model for the
 * videos on an IO thread and hands them on the main thread to playback, which turns them into
 * player entries and starts them. onPause releases every player and clears the pending load.
 * Fullscreen switches on orientationUtils.screenType, and back presses and the fullscreen back
 * button go through the same click handler.
 */
package cc.evdedor.c1.device.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cc.evdedor.base.ui.BaseFragment
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.base.widget.TabView
import cc.evdedor.c1.FileHelper
import cc.evdedor.c1.IView
import cc.evdedor.c1.R
import cc.evdedor.c1.device.data.DeviceFileEntity
import cc.evdedor.c1.device.data.DeviceFileResponse
import cc.evdedor.c1.device.data.DeviceImage
import cc.shuyu.gsyvideoplayer.GSYVideoManager
import cc.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.google.gson.Gson
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 回放。。。
 */
class PlaybackFragment : BaseFragment(), IView, View.OnClickListener, IPlayerFragment, HasAndroidInjector {

    companion object {
        private const val TAG = "PlaybackFragment"
    }

    /**
     * lateinit, set by viewModelInit during onViewCreated; the lifecycle runs that before
     * onResume, which reads it through getPlaybackVideos.
     */
    lateinit var deviceViewModel: DeviceMainViewModel
    /**
     * Written only by playback, and set even when the list is empty.
     */
    private var playbackDeviceFiles: List<DeviceFileResponse>? = null
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val disposable = CompositeDisposable()
    var recordCount = 0
    /**
     * Holds only the latest dialog, since screenshot and getPlaybackVideos each replace it when
     * they show a new one.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Set by startRecord and cleared by stopRecord; the status listener reads it to decide whether
     * a video's start or end should also start or stop recording.
     */
    private var isRecording: Boolean = false
    /**
     * Null until initVideoPlayer runs; onBackPressed and the fullscreen click dereference it with
     * !!, so they need the view to be set up first.
     */
    var orientationUtils: OrientationUtils? = null

    override fun onResume() {
        super.onResume()
        Logger.i(TAG, "onResume")
        // Runs on every resume because onPause released the players, so the list is fetched and
        // playback is rebuilt each time.
        getPlaybackVideos()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.i(TAG, "onViewCreated")
        view.findViewById<TabView>(R.id.btn_phone_screenshot).setOnClickListener(this)
        view.findViewById<TabView>(R.id.btn_phone_screen_record).setOnClickListener(this)
        viewModelInit()
        initVideoPlayer()
    }

    override fun onPause() {
        super.onPause()
        Logger.i(TAG, "onPause")
        // Stops every GSY player and detaches the orientation listener before the subscriptions
        // are cleared below.
        releaseVideoPlayer()
        // clear rather than dispose keeps the container usable, so the subscription added on the
        // next resume is not cancelled at once. A load cancelled here never dismisses its dialog,
        // so it is closed here; the next resume loads again.
        disposable.clear()
        dismissDialog(loadingDialog)
    }

    private fun viewModelInit() {
        deviceViewModel = ViewModelProvider(this, viewModelFactory).get(DeviceMainViewModel::class.java)
    }

    private fun initVideoPlayer() {
        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).titleTextView.visibility = View.GONE
        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).backButton.visibility = View.GONE
        // With setEnable(false) the sensor does not rotate the screen by itself; orientation
        // changes only through resolveByClick in the fullscreen handler.
        orientationUtils =
            OrientationUtils(activity, requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer))
        orientationUtils?.setEnable(false)
        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).fullscreenButton.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // screen type 0: currently in landscape fullscreen
                    if (orientationUtils!!.screenType == 0) {
                        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer)
                            .onBackFullscreen()
                        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer)
                            .setBackFromFullScreenListener(null)
                    } else {
                        // startWindowFullscreen returns a separate player for the fullscreen
                        // window, so the photo UI and listeners are set on that returned instance;
                        // the cast throws if it is not a PlaybackVideoPlayer.
                        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer)!!
                            .setBackFromFullScreenListener(backFromFullScreenListener)
                        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer)
                            .startWindowFullscreen(activity as Context, true, true).run {
                            this as PlaybackVideoPlayer
                            this.showTakePhotoAndVideoUi()
                            this.setBackFromFullScreenListener(backFromFullScreenListener)
                            this.setTakePhotoAndVideoListener(object :
                                PlaybackVideoPlayer.ITakePhotoAndVideoListener {
                                override fun takePhoto() {
                                    screenshot()
                                }

                                override fun takeVideo() {
                                    fragmentShowLongToast("开发中")
                                }
                            })
                        }
                    }
                    // Runs after either branch and flips screenType, so the next click takes the
                    // other branch.
                    orientationUtils!!.resolveByClick()
                }
            })
        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).setIsTouchWiget(true)
        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).setNeedShowWifiTip(false)
    }

    private fun releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
    }

    override fun onBackPressed(): Boolean {
        // In fullscreen it clicks the fullscreen button to run the exit branch and returns true to
        // consume back; otherwise it returns false so the host handles it.
        if (orientationUtils!!.screenType == 0) {
            requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).fullscreenButton.performClick()
            return true
        }
        return false
    }

    override fun onClick(v: View) {
        // Compares the clicked view with the looked-up button by reference.
        if (v == requireView().findViewById<TabView>(R.id.btn_phone_screenshot)) {
            screenshot()
        } else if (v == requireView().findViewById<TabView>(R.id.btn_phone_screen_record)) {
            toRecordVideoActivity()
        }
    }

    /**
     * Property initializers run at construction, so this is non-null by the time initVideoPlayer's
     * click handler passes it to a player.
     */
    private val backFromFullScreenListener = View.OnClickListener {
        onBackPressed()
    }

    private fun toRecordVideoActivity() {
        val videoInfoList = arrayListOf<PlaybackVideoPlayer.VideoInfo>()
        // Example: 5 videos, index 2 playing, duration 60000 ms, position 40000 ms; 2 < 4 and
        // 20000 < 30000, so index 3 is added and the list is [2, 3] with offset 40000. At index 4
        // only one entry is sent.
        var startRecordIndex = requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).currentPlayIndex
        videoInfoList.add(requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).getVideoInfoByIndex(startRecordIndex))
        val startRecordOffset = requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).currentPositionWhenPlaying
        // include the next video when less than 30 s of the current one remain
        if (startRecordIndex < requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).getVideoSize() - 1
            && requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).getCurrentPlayDuration() - startRecordOffset < 30000
        ) {
            videoInfoList.add(requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).getVideoInfoByIndex(
                ++startRecordIndex))
        }
        // The offset is in milliseconds into the first entry of the list.
        RecordVideoActivity2.startRecordScreenActivity(activity as Context, videoInfoList, startRecordOffset)
    }

    internal fun screenshot() {
        // Shown before the asynchronous frame save; the result callback dismisses it on both
        // outcomes.
        loadingDialog = showLoadingDialog(context)
        val outputPath = File(FileHelper.screenshotDir(context), FileHelper.screenshotFilename()).absolutePath
        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).saveFrame(File(outputPath),
            object : GSYVideoShotSaveListener {
                override fun result(success: Boolean, file: File) {
                    Logger.i(TAG, "result-result:$success,file:$file")
                    dismissDialog(loadingDialog)
                    // A failed save shows a hint and returns before anything is stored.
                    if (success) {
                        fragmentHintMessage(this@PlaybackFragment, R.string.screenshot_success)
                    } else {
                        fragmentHintMessage(this@PlaybackFragment, R.string.screenshot_fail)
                        return
                    }
                    fragmentShowShortToast(R.string.screenshot_success)
                    // Both URLs and the download path point to the local file, id and createTime
                    // come from the current time, and the size is read after the save. This
                    // subscription is not added to disposable, so onPause does not cancel it.
                    deviceViewModel.insertIntoDownloadsRepository(DeviceFileEntity(
                        id = System.currentTimeMillis(),
                        fileId = "",
                        createTime = System.currentTimeMillis(),
                        typeNameForDeviceFileApi = DeviceImage::class.java.simpleName,
                        fileHttpUrl = outputPath,
                        fileRtspUrl = outputPath,
                        fileSize = File(outputPath).length(),
                        downloadPath = outputPath,
                        filename = file.name
                    )).subscribe()
                }
            })
    }

    private fun startRecord() {
        isRecording = true
        fragmentShowShortToast("开始录制")
        requireView().findViewById<TabView>(R.id.btn_phone_screen_record).setText(R.string.stop_screen_record)
        // activity!! throws if the fragment is detached; mkdirs creates the directory the first
        // time.
        val outputDir = File(activity!!.externalCacheDir, "playback")
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }
        // Every recording uses the same file name in this directory. The cast below throws
        // ClassCastException unless the current player is backed by IjkMediaPlayer.
        val outputPath = File(outputDir, "a.mp4").absolutePath
        recordCount++
        (requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).currentPlayer.gsyVideoManager.player.mediaPlayer as IjkMediaPlayer).startRecord(
            outputPath)
    }

    /**
     * Restores the button text and stops the same IjkMediaPlayer recording; the same cast rule as
     * startRecord applies.
     */
    private fun stopRecord() {
        isRecording = false
        fragmentShowShortToast("停止录制")
        requireView().findViewById<TabView>(R.id.btn_phone_screen_record).setText(R.string.start_screen_record)
        (requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).currentPlayer.gsyVideoManager.player.mediaPlayer as IjkMediaPlayer).stopRecord()
    }

    private fun getPlaybackVideos() {
        // Paired with onPause, which dismisses this dialog if the load is cleared first.
        loadingDialog = showLoadingDialog(context)
        (deviceViewModel.playbackVideos()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Logs null for an empty list instead of serialising it.
                Logger.i(TAG, "getPlaybackVideos-onNext:" + if (ContainerUtil.isEmpty(it)) null else Gson().toJson(it))
                dismissDialog(loadingDialog)
                playback(it)
            }, {
                Logger.e(TAG, "getPlaybackVideos-onError:${it.message}")
                dismissDialog(loadingDialog)
                hintMessage(context, R.string.get_data_fail)
            }).apply { disposable.add(this) })
    }

    /**
     * 设备回放
     * @param videos Device files
     */
    private fun playback(videos: List<DeviceFileResponse>) {
        // Kept even when empty; the empty case only shows a hint and leaves the player without a
        // new list.
        playbackDeviceFiles = videos
        if (ContainerUtil.isEmpty(videos)) {
            fragmentHintMessage(this, R.string.no_playback_video)
            return
        }
        val videoInfos = mutableListOf<PlaybackVideoPlayer.VideoInfo>()
        val size = videos.size
        // Each entry keeps the response's RTSP and HTTP URLs, duration and create time in list
        // order; playName is just "video" plus the index, e.g. "video0".
        for (i in 0 until size) {
            val video = videos[i]
            val rtspUrl = video.getVideoRtspUrl()
            val httpUrl = video.getVideoHttpUrl()
            val durationMs = video.getVideoDurationMs()
            val createTime = video.createTime
            Logger.i(TAG, "rtspUrl:${rtspUrl},durationMs:${durationMs}")
            videoInfos.add(PlaybackVideoPlayer.VideoInfo(
                rtspUrl = rtspUrl,
                httpUrl = httpUrl,
                durationMs = durationMs,
                playName = "video$i",
                createTime = createTime
            ))
        }
        // The player gets the full list at once, with R.string.playback as its title.
        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer)!!.setUp(videoInfos,
            false,
            getString(R.string.playback))
        // Starts the list from the player's current index.
        requireView().findViewById<PlaybackVideoPlayer>(R.id.videoPlayer).startPlayLogic()
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach fills the @Inject fields before the fragment and any
        // child fragments use them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Lets child fragments take their injections from this fragment's injector.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector
    override fun getContentId(): Int = R.layout.fragment_playback

    /**
     * Called when a video in the list starts or ends. While isRecording is true, start begins a
     * new recording and end stops it, so a recording is split at each video boundary.
     */
    private val multiVideosPlayStatusListener = object : PlaybackVideoPlayer.IMultiVideosPlayStatusListener {

        override fun start() {
            if (isRecording) {
                startRecord()
            }
        }

        override fun end() {
            if (isRecording) {
                stopRecord()
            }
        }
    }
}
