/*
 * Shows the live stream from the connected device and lets the user take a photo, start or stop
 * video recording and switch audio recording on the device, both from the inline buttons and from
 * controls inside the player. onViewCreated wires the click routes and view models. onResume
 * applies the status cached in DeviceManager, registers the websocket and volume receivers and
 * starts the stream. onPause undoes each of these and clears the Rx subscriptions. Recording
 * requests go through DeviceRecordVideoViewModel, whose LiveData results return to the parse
 * methods. Those methods, like incoming websocket messages, end in the Ui methods, which mostly
 * also update fullScreenVideoPlayer when a fullscreen player exists.
 */
package cc.evdedor.c1.device.main

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import cc.evdedor.base.ui.BaseFragment
import cc.evdedor.base.util.Logger
import cc.evdedor.base.widget.TabView
import cc.evdedor.c1.R
import cc.evdedor.c1.device.settings.DeviceSettingsParser
import cc.evdedor.c1.device.settings.SettingsResponse
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c1.deviceNew.main.DeviceRecordVideoViewModel
import cc.evdedor.c1.deviceNew.main.IRealTimeView
import cc.evdedor.c1.deviceNew.main.TakePhotoResponse
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventReceiver
import cc.evdedor.c1.deviceNew.webSocket.WebSocketEventHandlerFactory
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent
import cc.evdedor.c1.deviceNew.webSocket.message.BaseDeviceWsMessage
import cc.evdedor.c1.deviceNew.webSocket.message.SdcardMessage
import cc.evdedor.c1.mobclick.MobclickEvent
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.user.viewmodel.LoadDataResult
import cc.evdedor.c1.user.viewmodel.LoadDataStatus
import cc.shuyu.gsyvideoplayer.GSYVideoManager
import cc.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_realtime.*
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * The IRealTimeView overrides further down are the Ui methods that the parse methods, the
 * websocket handler and onResume call to redraw the buttons and both players.
 */
class RealTimeFragment : BaseFragment(), IRealTimeView, IWebSocketEventListener,
    View.OnClickListener, IPlayerFragment, HasAndroidInjector {

    companion object {
        private const val TAG = "RealTimeFragment"
    }

    /**
     * Filled by AndroidSupportInjection.inject in onAttach and handed out through
     * androidInjector().
     */
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    /**
     * Used only to build the fragment-scoped DeviceMainViewModel; DeviceRecordVideoViewModel is
     * taken from the activity's provider instead.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Shared by takePhoto, recordAudioSetting and parseLoadDataStatus; each new loading dialog
     * replaces the reference, so dismissDialog(loadingDialog) acts on the most recently shown one.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Cleared in onPause rather than disposed, so it keeps accepting subscriptions when the
     * fragment resumes.
     */
    private val disposable = CompositeDisposable()
    /**
     * Created on the first registration and reused for later resume cycles.
     */
    private var webSocketEventReceiver: IWebSocketEventReceiver? = null
    private var viewModel: DeviceMainViewModel? = null
    private var deviceRecordVideoViewModel: DeviceRecordVideoViewModel? = null

    /**
     * Set only when the fullscreen button opens a fullscreen window; the Ui methods use ?. on it,
     * so before that they update only the inline player.
     */
    private var fullScreenVideoPlayer: RealtimeVideoPlayer? = null
    /**
     * The code treats screenType 0 as the fullscreen state: the fullscreen button and
     * onBackPressed both return to the inline player when it is 0.
     */
    var orientationUtils: OrientationUtils? = null

    /**
     * Mirrors the device's audio recording setting (cur_val or status 1 means on);
     * recordAudioSetting flips it before the request and flips it back if the request fails.
     */
    private var isRecordAudio = false
    private var isRecordVideo = false

    override fun getContentId() = R.layout.fragment_realtime

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    /**
     * Injection runs before super.onAttach so the injected fields are set before any later
     * lifecycle code reads them.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * The cached statuses are applied first, and the receivers are registered next, so that
     * websocket updates arriving from then on overwrite them; playback starts last and is skipped
     * in parking monitor mode.
     */
    override fun onResume() {
        super.onResume()
        sdcardStatusUi(DeviceManager.getInstance().sdcardStatus)
        recordAudioStatusUi(DeviceManager.getInstance().recordAudioStatus)
        wsRecordVideoStatusUi(DeviceManager.getInstance().recordVideoStatus)
        registerWsEventReceiver()
        registerVolumeReceiver()
        playRealTimeVideo()
    }

    /**
     * The inline player's own control buttons call the same actions as the three buttons below it;
     * voice passes null because no player control row needs refreshing here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoPlayer.setRealtimeControlClickListener(object :
            RealtimeVideoPlayer.IRealtimeControlClickListener {
            override fun clickTakePhoto() {
                takePhoto()
            }

            override fun clickRecordVideo(realtimeVideoPlayer: RealtimeVideoPlayer) {
                clickTakeVideo()
            }

            override fun clickRecordVoice(realtimeVideoPlayer: RealtimeVideoPlayer) {
                recordAudioSetting(null)
            }

        })
        btn_take_photo.setOnClickListener(this)
        btn_take_video.setOnClickListener(this)
        btn_record_audio.setOnClickListener(this)
        // viewModelInit must run before any click can reach takePhoto or recordAudioSetting, which
        // dereference viewModel with !!.
        viewModelInit()

        initVideoPlayer()
    }

    /**
     * Mirrors onResume: both receivers are removed, the players are released and pending Rx work
     * is dropped, so no callbacks reach the fragment while it is paused.
     */
    override fun onPause() {
        super.onPause()
        unregisterVolumeReceiver()
        unregisterWsEventReceiver()
        releaseVideoPlayer()
        disposable.clear()
    }

    /**
     * Registration attaches this fragment as the listener for the websocket events handled by the
     * onWs... overrides.
     */
    private fun registerWsEventReceiver() {
        if (webSocketEventReceiver == null) {
            webSocketEventReceiver = WebSocketEventHandlerFactory.eventReceiver(context)
        }
        webSocketEventReceiver!!.registerEventReceiver(this)
    }

    /**
     * Relies on registerWsEventReceiver having run in onResume, which sets the receiver before any
     * onPause.
     */
    private fun unregisterWsEventReceiver() {
        webSocketEventReceiver!!.unregisterEventReceiver()
    }

    private val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"

    /**
     * On any system volume change the stream's volume is set back to full, undoing the mute that
     * onStarted applies when playback begins.
     */
    private val volumeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (VOLUME_CHANGED_ACTION == action) {
                openVolume(videoPlayer.gsyVideoManager.player.mediaPlayer)
            }
        }
    }

    /**
     * Registered in onResume and removed in onPause, so the unmute only happens while the fragment
     * is resumed.
     */
    private fun registerVolumeReceiver() {
        val filter = IntentFilter()
        filter.addAction(VOLUME_CHANGED_ACTION)
        this.context?.registerReceiver(volumeReceiver, filter)
    }

    private fun unregisterVolumeReceiver() {
        this.context?.unregisterReceiver(volumeReceiver)
    }

    /**
     * Wires each recording LiveData to its parse method and fetches the device settings once per
     * view creation to set the audio recording button.
     */
    private fun viewModelInit() {
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(DeviceMainViewModel::class.java)

        // Activity-scoped, so recordStatus, the recording timer and the LiveData values are shared
        // with anything else that takes this view model from the same activity.
        deviceRecordVideoViewModel = ViewModelProviders.of(activity!!)
            .get(DeviceRecordVideoViewModel::class.java)
        deviceRecordVideoViewModel?.loadDataStatusLiveData?.observe(this, Observer { loadDataStatus ->
            parseLoadDataStatus(loadDataStatus)
        })
        deviceRecordVideoViewModel?.recordVideoTimerLiveData?.observe(this,
            Observer { loadDataResult ->
                parseRecordVideoTimer(loadDataResult)
            })
        deviceRecordVideoViewModel?.startRecordVideoLiveData?.observe(this) { parseStartRecordVideo(it) }
        deviceRecordVideoViewModel?.stopRecordVideoLiveData?.observe(this) { parseStopRecordVideo(it) }
        deviceRecordVideoViewModel?.continueRecordVideoLiveData?.observe(this) { parseContinueRecordVideo(it) }
        deviceRecordVideoViewModel?.deleteFileContinueRecordVideoLiveData?.observe(this) { parseDeleteFileContinueRecordVideo(it) }
        deviceRecordVideoViewModel?.deleteFileToRecordVideoLiveData?.observe(this) { parseDeleteFileToRecordVideo(it) }
        // The settings result only drives recordVoiceUi; on error the button keeps its current
        // state and the error is only logged.
        disposable.add(viewModel!!.getDeviceSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<SettingsResponse> { deviceSettings ->
                recordVoiceUi(deviceSettings!!)
            }, Consumer<Throwable> { throwable ->
                Logger.e(TAG, "getDeviceSettings-e:" + throwable.message)
            })
        )
    }

    /**
     * Only loading and unloading are acted on; any other status or null leaves the dialog as it
     * is.
     */
    private fun parseLoadDataStatus(loadDataStatus: LoadDataStatus?) {
        if (loadDataStatus == null) {
            return
        }

        if (loadDataStatus === LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(context)
        } else if (loadDataStatus === LoadDataStatus.unloading) {
            dismissDialog(loadingDialog)
        }
    }

    /**
     * Result code 0 starts the local timer and switches to the recording UI. Code 53000 opens the
     * full-card dialog, whose confirm action calls deleteFileToRecordVideo. Any other code shows
     * it in a toast, and a transport failure shows the throwable instead.
     */
    private fun parseStartRecordVideo(loadDataResult: LoadDataResult<HttpResponse<Any>>?) {
        loadDataResult ?: return
        if (loadDataResult.isLoadSuccess) {
            if (loadDataResult.result.code == 0) {
                fragmentHintMessage(this@RealTimeFragment, "开启录像成功")
                startRecordVideoTimer()
                recordingVideoUi()
            } else if (loadDataResult.result.code == 53000) {
                startRecordVideoButSdcardFullUi()
            } else {
                fragmentShowLongToast("开启录像失败，code = ${loadDataResult.result.code}")
            }
        } else {
            fragmentHintThrowable(this@RealTimeFragment, loadDataResult.throwable)
        }
    }

    /**
     * On success the timer is stopped before the UI is reset, so no further timer ticks reach the
     * recording time display.
     */
    private fun parseStopRecordVideo(loadDataResult: LoadDataResult<HttpResponse<Any>>?) {
        Logger.i(TAG, "parseStopRecordVideo")
        loadDataResult ?: return
        if (loadDataResult.isLoadSuccess) {
            if (loadDataResult.result.code == 0) {
                fragmentHintMessage(this@RealTimeFragment, "停止录像成功")
                stopRecordVideoTimer()
                unRecordVideoUi()
            } else {
                fragmentShowLongToast("停止录像失败，code = ${loadDataResult.result.code}")
            }
        } else {
            fragmentHintThrowable(this@RealTimeFragment, loadDataResult.throwable)
        }
    }

    /**
     * Result of the confirm action in the two-minute dialog; unlike the two delete variants it
     * neither starts the timer nor changes the recording UI.
     */
    private fun parseContinueRecordVideo(loadDataResult: LoadDataResult<HttpResponse<Any>>?) {
        loadDataResult ?: return
        if (loadDataResult.isLoadSuccess) {
            if (loadDataResult.result.code == 0) {
                fragmentHintMessage(this@RealTimeFragment, "继续录像成功")
            } else {
                fragmentShowLongToast("继续录像失败，code = ${loadDataResult.result.code}")
            }
        } else {
            fragmentHintThrowable(this@RealTimeFragment, loadDataResult.throwable)
        }
    }

    /**
     * Result of confirming the full-card dialog shown while recording; on code 0 it restarts the
     * timer and the recording UI.
     */
    private fun parseDeleteFileContinueRecordVideo(loadDataResult: LoadDataResult<HttpResponse<Any>>?) {
        loadDataResult ?: return
        if (loadDataResult.isLoadSuccess) {
            if (loadDataResult.result.code == 0) {
                fragmentHintMessage(this@RealTimeFragment, "继续录像成功")
                startRecordVideoTimer()
                recordingVideoUi()
            } else {
                fragmentHintMessage(
                    this@RealTimeFragment,
                    "继续录像失败，code = ${loadDataResult.result.code}"
                )
            }
        } else {
            fragmentHintThrowable(this@RealTimeFragment, loadDataResult.throwable)
        }
    }

    /**
     * Result of confirming the full-card dialog shown when starting; on code 0 it starts the timer
     * and the recording UI, like a normal start.
     */
    private fun parseDeleteFileToRecordVideo(loadDataResult: LoadDataResult<HttpResponse<Any>>?) {
        loadDataResult ?: return
        if (loadDataResult.isLoadSuccess) {
            if (loadDataResult.result.code == 0) {
                fragmentHintMessage(this@RealTimeFragment, "继续录像成功")
                startRecordVideoTimer()
                recordingVideoUi()
            } else {
                fragmentShowLongToast("继续录像失败，code = ${loadDataResult.result.code}")
            }
        } else {
            fragmentHintThrowable(this@RealTimeFragment, loadDataResult.throwable)
        }
    }

    /**
     * The timer value counts seconds of recording. At exactly 120 the continue prompt opens, and
     * at exactly 125 it is closed and recording is stopped if it is still showing, so the user has
     * five seconds to answer.
     */
    private fun parseRecordVideoTimer(loadDataResult: LoadDataResult<Long>?) {
        loadDataResult ?: return
        if (loadDataResult.isLoadSuccess) {
            val videoTimer = loadDataResult.result
            if (videoTimer != null && videoTimer == 120L) {
                showContinueRecordVideoAfterTwoMinuteUi()
            }
            if (videoTimer != null && videoTimer == 125L) {
                dismissContinueRecordVideoAfterTwoMinuteUi()
            }

            // Example: 125 gives hour 0, minute (125 - 0) / 60 = 2 and second 125 - 0 - 120 = 5;
            // only minute and second reach the format string.
            val hour: Int = (videoTimer!! / 3600).toInt()
            val minute = ((videoTimer - hour * 3600) / 60).toInt()
            val second = ((videoTimer - hour * 3600 - minute * 60)).toInt()
            val timer = getString(R.string.record_video_timer, minute, second)

            showRecordingVideoTimerUi(timer)
        }
    }

    /**
     * Holds the prompt opened at 120 seconds so that the 125-second tick can check whether it is
     * still showing.
     */
    private var continueRecordVideoDialog: Dialog? = null


    /**
     * Reads the voice setting out of the device settings; if it is absent, the flag, the cached
     * status and the button are left unchanged.
     */
    private fun recordVoiceUi(deviceSettings: SettingsResponse) {
        val recordVoiceSetting = DeviceSettingsParser.getRecordVoiceSetting(deviceSettings)
        if (recordVoiceSetting != null) {
            isRecordAudio = recordVoiceSetting.cur_val == 1
            // Stores the device value in DeviceManager so the next onResume can redraw from
            // recordAudioStatus.
            DeviceManager.getInstance().notifyRecordAudioStatus(context, recordVoiceSetting.cur_val)
            btn_record_audio.setImageResource(if (isRecordAudio) R.drawable.ic_realtime_record_voice else R.drawable.ic_realtime_not_record_voice)
            fullScreenVideoPlayer?.showRealtimeControlUi(isRecordAudio, isRecordVideo)
        }
    }


    /**
     * Hides the title and back button, sets up the fullscreen toggle and attaches the callback
     * that mutes playback on start.
     */
    private fun initVideoPlayer() {
        videoPlayer.titleTextView.visibility = View.GONE
        videoPlayer.backButton.visibility = View.GONE

        orientationUtils = OrientationUtils(activity, videoPlayer)
        // Sensor-driven rotation is off; orientation changes only through resolveByClick when the
        // fullscreen button is pressed.
        orientationUtils?.isEnable = false

        videoPlayer.fullscreenButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // With screenType 0 the player is already fullscreen, so the click returns inline;
                // otherwise a fullscreen player is created and given its own control listener.
                if (orientationUtils!!.screenType == 0) {
                    videoPlayer.onBackFullscreen()
                    videoPlayer.setBackFromFullScreenListener(null)
                } else {
                    videoPlayer.setBackFromFullScreenListener(backFromFullScreenListener)
                    // startWindowFullscreen returns a separate player instance; keeping it lets
                    // the Ui methods mirror state onto it.
                    fullScreenVideoPlayer = videoPlayer.startWindowFullscreen(activity, true, true) as RealtimeVideoPlayer
                    fullScreenVideoPlayer!!.setRealtimeControlClickListener(object :
                        RealtimeVideoPlayer.IRealtimeControlClickListener {
                        override fun clickTakePhoto() {
                            takePhoto()
                        }

                        override fun clickRecordVideo(realtimeVideoPlayer: RealtimeVideoPlayer) {
                            clickTakeVideo()
                        }

                        override fun clickRecordVoice(realtimeVideoPlayer: RealtimeVideoPlayer) {
                            // Unlike the inline route, the fullscreen player is passed in so
                            // recordAudioSetting refreshes its control row as well.
                            recordAudioSetting(realtimeVideoPlayer)
                        }

                    });
                    fullScreenVideoPlayer!!.setBackFromFullScreenListener(backFromFullScreenListener)
                    fullScreenVideoPlayer!!.setNeedLockFull(true)
                    // Brings the new fullscreen player up to the current recording and audio
                    // state, since it does not share the inline player's UI state.
                    fullScreenVideoPlayerUi()
                }

                // Runs after both branches so the screen orientation follows the switch in either
                // direction.
                orientationUtils!!.resolveByClick()
            }

        })
        videoPlayer.setIsTouchWiget(true)
        //不需要显示没有网络
        videoPlayer.setNeedShowWifiTip(false)

        // The same callback is set again in playRealTime because releaseVideoPlayer clears it.
        videoPlayer.setVideoAllCallBack(videoAllCallBack)
    }

    /**
     * Playback starts muted; only a system volume change, through volumeReceiver, raises it to
     * full.
     */
    private var videoAllCallBack: GSYSampleCallBack = object : GSYSampleCallBack() {
        override fun onStarted(url: String, mediaPlayer: IMediaPlayer) {
            val videoWidth = mediaPlayer.videoWidth
            val videoHeight = mediaPlayer.videoHeight
            Logger.i(TAG,
                "videoAllCallBack-onStarted,videoWidth:$videoWidth,videoHeight:$videoHeight," +
                        "videoPlayerWidth:${videoPlayer.width},videoPlayerHeight:${videoPlayer.height}," +
                        "videoPlayerMeasuredWidth:${videoPlayer.measuredWidth},videoPlayerMeasuredHeight:${videoPlayer.measuredHeight}")
            closeVolume(mediaPlayer)
        }

    }

    private fun closeVolume(mediaPlayer: IMediaPlayer?) {
        mediaPlayer?.setVolume(0f, 0f)
    }

    private fun openVolume(mediaPlayer: IMediaPlayer?) {
        mediaPlayer?.setVolume(1f, 1f)
    }


    /**
     * Used as the back action of both players in fullscreen; it goes through onBackPressed, which
     * leaves fullscreen only when screenType is 0.
     */
    internal val backFromFullScreenListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            onBackPressed()
        }
    }

    /**
     * In parking monitor mode the stream is not started and only a toast is shown.
     */
    private fun playRealTimeVideo() {
        if (DeviceManager.getInstance().parkingMonitorStatus) {
            fragmentShowShortToast(R.string.parking_monitor_cannot_play_realtime_video)
            return
        }
        playRealTime("rtsp://192.168.42.1/live")
    }

    /**
     * setUp gets false for the cache flag, then startPlayLogic begins playback of the given
     * stream.
     */
    private fun playRealTime(url: String) {
        videoPlayer.setVideoAllCallBack(videoAllCallBack)
        videoPlayer.setUp(url, false, "实时画面")
        videoPlayer.startPlayLogic()
    }

    /**
     * The callback is cleared before release, so releasing the players cannot call back into
     * onStarted; playRealTime sets it again.
     */
    private fun releaseVideoPlayer() {
        videoPlayer.setVideoAllCallBack(null)
        // Releases every player held by GSYVideoManager, including a fullscreen one if it is open.
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) {
            orientationUtils?.releaseListener()
        }
    }

    /**
     * Returns true when back was used to leave fullscreen, by clicking the fullscreen button, and
     * false to let the caller handle back normally.
     */
    override fun onBackPressed(): Boolean {
        //先返回正常状态
        if (orientationUtils!!.screenType == 0) {
            videoPlayer.fullscreenButton.performClick()
            return true
        }
        return false
    }

    /**
     * The three inline buttons share this listener and map one-to-one onto the actions also
     * reachable from the player controls.
     */
    override fun onClick(v: View) {
        if (v == btn_take_photo) {
            takePhoto()
        } else if (v == btn_take_video) {
            clickTakeVideo()
        } else if (v == btn_record_audio) {
            recordAudioSetting(null)
        }
    }

    /**
     * The event is recorded before the parking monitor check, so blocked attempts are counted too.
     */
    internal fun takePhoto() {
        MobclickEvent.record(context, "takePhoto", null)

        if (DeviceManager.getInstance().parkingMonitorStatus) {
            fragmentShowShortToast(R.string.parking_monitor_cannot_take_photo)
            return
        }

        // The dialog is closed in both the success and error callbacks before any result is shown.
        loadingDialog = showLoadingDialog(context)
        disposable.add(viewModel!!.takePhoto()
            .subscribe(object : Consumer<HttpResponse<TakePhotoResponse>> {
                override fun accept(response: HttpResponse<TakePhotoResponse>?) {
                    Logger.i(
                        TAG, "takePhoto-onNext:" +
                                if (response == null) null else Gson().toJson(
                                    response
                                )
                    )
                    dismissDialog(loadingDialog)
                    // Code 0 with data means the photo has a URL to download; code 0 without data
                    // only reports success; any other code, or a null response, shows the code in
                    // a toast.
                    if (response != null && response.code == 0) {
                        if (response.data != null) {
                            val url = response.data.url
                            Logger.d(TAG, "take photo url is $url")
                            downloadPhoto(url)
                        } else {
                            fragmentShowShortToast("拍照成功")
                        }
                    } else {
                        val code = if (response == null) null else response.code
                        fragmentShowLongToast("拍照失败, code = $code")
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    Logger.e(TAG, "takePhoto-onError:" + throwable.message)
                    dismissDialog(loadingDialog)
                    fragmentShowLongToast("拍照失败:" + throwable.message)
                }
            })
        )
    }

    /**
     * Downloads the photo through the view model and reports true or false in a toast; an error
     * shows the throwable's message.
     */
    private fun downloadPhoto(url: String?) {
        val loading = showLoadingDialog(context, R.string.downloading_photo)
        val context = this@RealTimeFragment.context ?: return
        viewModel!!.downloadPhoto(context, url)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(result: Boolean) {
                    dismissDialog(loading)
                    fragmentShowShortToast(if (result) "照片下载成功" else "照片下载失败")
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    Logger.e(TAG, "downloadPhoto-onError:" + throwable.message)
                    dismissDialog(loading)
                    fragmentShowLongToast("下载照片失败:" + throwable.message)
                }
            })
    }


    /**
     * Both checks come before the toggle: parking monitor mode blocks recording, and a
     * device-reported recording (recordVideoStatus 1) shows a hint instead of being stopped.
     */
    internal fun clickTakeVideo() {
        MobclickEvent.record(context, "videoRecord", null)
        if (DeviceManager.getInstance().parkingMonitorStatus) {
            fragmentShowShortToast(R.string.parking_monitor_cannot_record_video)
            return
        }
        if (DeviceManager.getInstance().recordVideoStatus == 1) {
            fragmentHintMessage(this@RealTimeFragment, "该定时录像不可停止")
            return
        }

        Logger.i(TAG,
            "clickTakeVideo-recordStatus : ${deviceRecordVideoViewModel?.recordStatus}")
        // recordStatus 1 in the shared view model means a user-started recording is running, so
        // the click stops it; any other value starts one.
        if (deviceRecordVideoViewModel?.recordStatus == 1) {
            stopRecordVideo()
        } else {
            startRecordVideo()
        }
    }

    /**
     * These wrappers forward to the activity-scoped view model, whose results arrive through the
     * LiveData observers set in viewModelInit.
     */
    private fun startRecordVideo() {
        deviceRecordVideoViewModel?.startRecordVideo(context)
    }

    fun stopRecordVideo() {
        deviceRecordVideoViewModel?.stopRecordVideo(context)
    }

    private fun continueRecordVideo() {
        deviceRecordVideoViewModel?.continueRecordVideo(context)
    }

    private fun deleteFileContinueRecordVideo() {
        deviceRecordVideoViewModel?.deleteFileContinueRecordVideo(context)
    }

    private fun deleteFileToRecordVideo() {
        deviceRecordVideoViewModel?.deleteFileToRecordVideo(context)
    }


    private fun startRecordVideoTimer() {
        deviceRecordVideoViewModel?.startRecordVideoTimer(context)
    }

    private fun stopRecordVideoTimer() {
        deviceRecordVideoViewModel?.stopRecordVideoTimer()
    }

    /**
     * The flag and icon change before the request is sent so the button responds at once. On
     * success the new value is stored in DeviceManager. On error the flag is flipped back and the
     * icon and control row are redrawn from it.
     */
    internal fun recordAudioSetting(realtimeVideoPlayer: RealtimeVideoPlayer?) {
        loadingDialog = showLoadingDialog(context)
        this.isRecordAudio = !this.isRecordAudio
        btn_record_audio.setImageResource(if (this.isRecordAudio) R.drawable.ic_realtime_record_voice else R.drawable.ic_realtime_not_record_voice)
        realtimeVideoPlayer?.showRealtimeControlUi(isRecordAudio, isRecordVideo)
        disposable.add(viewModel!!.setRecordVoice(this.isRecordAudio)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Action {
                dismissDialog(loadingDialog)
                DeviceManager.getInstance()
                    .notifyRecordAudioStatus(context, if (isRecordAudio) 1 else 0)
                fragmentShowShortToast(getString(if (isRecordAudio) R.string.open_record_audio_success else R.string.close_record_audio_success))
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    Logger.e(TAG, "recordAudioSetting-onError:" + throwable.message)
                    dismissDialog(loadingDialog)
                    this@RealTimeFragment.isRecordAudio = !this@RealTimeFragment.isRecordAudio
                    // By now isRecordAudio is back to its old value, so true means a failed
                    // attempt to turn audio off.
                    fragmentShowShortToast(getString(if (isRecordAudio) R.string.close_record_audio_failed else R.string.open_record_audio_failed))
                    btn_record_audio.setImageResource(if (this@RealTimeFragment.isRecordAudio) R.drawable.ic_realtime_record_voice else R.drawable.ic_realtime_not_record_voice)
                    realtimeVideoPlayer?.showRealtimeControlUi(isRecordAudio, isRecordVideo)
                }
            })
        )
    }


    /**
     * The connection events need no handling here; only received messages change this screen.
     */
    override fun onWsClosedEvent(event: WsDisconnectedEvent?) {

    }

    override fun onWsConnectedEvent(event: WsConnectedEvent?) {

    }

    override fun onWsFailedEvent(event: WsFailedEvent?) {

    }

    override fun onPromptWsFailedEvent(event: PromptWsFailedEvent?) {

    }

    /**
     * The message is parsed twice: first as the base type to read its type, then as SdcardMessage
     * when the type is SDCARD.
     */
    override fun onWsReceivedMessageEvent(event: WsReceivedMessageEvent?) {
        Logger.i(TAG, "onWsReceivedMessageEvent:" + event?.message)
        val baseDeviceWsMessage =
            Gson().fromJson(event?.message, BaseDeviceWsMessage::class.java)
        if (baseDeviceWsMessage.type == BaseDeviceWsMessage.SDCARD) {
            val sdcardMessage = Gson().fromJson(event?.message, SdcardMessage::class.java)
            sdcardStatusUi(sdcardMessage.status)
        } else if (baseDeviceWsMessage.type == BaseDeviceWsMessage.RECORD_AUDIO) {
            // Audio and video messages redraw from the status cached in DeviceManager rather than
            // from the message payload.
            recordAudioStatusUi(DeviceManager.getInstance().recordAudioStatus)
        } else if (baseDeviceWsMessage.type == BaseDeviceWsMessage.RECORD_VIDEO) {
            wsRecordVideoStatusUi(DeviceManager.getInstance().recordVideoStatus)
        } else if (baseDeviceWsMessage.type == BaseDeviceWsMessage.SDCARD_FULL) {
            recordingVideoButSdcardFullUi()
        }

    }

    /**
     * An empty or null status leaves the buttons as they are; ok and format_ok enable photo and
     * video, and any other value disables both.
     */
    override fun sdcardStatusUi(sdcardStatus: String?) {
        Logger.i(TAG, "sdcardStatusUi:$sdcardStatus")
        if (TextUtils.isEmpty(sdcardStatus)) {
            return
        }

        if (sdcardStatus == "ok" || sdcardStatus == "format_ok") {
            btn_take_photo.setEnabled(true)
            btn_take_video.setEnabled(true)
        } else {
            btn_take_photo.setEnabled(false)
            btn_take_video.setEnabled(false)
        }
    }

    /**
     * The flag is taken from DeviceManager while the icon follows the parameter; onResume and the
     * websocket handler pass the DeviceManager value, so both agree. Only the icon change is
     * posted to the UI thread.
     */
    override fun recordAudioStatusUi(recordAudioStatus: Int) {
        Logger.i(TAG, "recordAudioStatusUi:$recordAudioStatus")
        isRecordAudio = DeviceManager.getInstance().recordAudioStatus == 1
        activity?.runOnUiThread {
            btn_record_audio.setImageResource(if (recordAudioStatus == 1) R.drawable.ic_realtime_record_voice else R.drawable.ic_realtime_not_record_voice)
        }
        fullScreenVideoPlayer?.showRealtimeControlUi(isRecordAudio, isRecordVideo)
    }

    /**
     * Status 1 shows the device-recording UI, and any other value shows the idle UI.
     */
    override fun wsRecordVideoStatusUi(recordVideoStatus: Int) {
        Logger.i(TAG, "wsRecordVideoStatusUi:$recordVideoStatus")
        if (recordVideoStatus == 1) {
            wsRecordingVideoUi()
        } else {
            unRecordVideoUi()
        }
    }

    /**
     * Same button state as recordingVideoUi, but the players show the device-recording variant
     * instead of the user-recording one.
     */
    override fun wsRecordingVideoUi() {
        videoPlayer.showWsRecordingVideoUi()
        btn_take_video.setImageResource(R.drawable.ic_playback_recording_video)
        btn_take_video.setText(R.string.stop_video)
        fullScreenVideoPlayer?.showWsRecordingVideoUi()

    }

    override fun showIsContinueRecordVideoUi() {

    }

    /**
     * Called after a start or a delete-and-record succeeds; the button now reads as stop, and
     * clickTakeVideo decides by recordStatus.
     */
    override fun recordingVideoUi() {
        videoPlayer.showUserRecordingVideoUi()
        btn_take_video.setImageResource(R.drawable.ic_playback_recording_video)
        btn_take_video.setText(R.string.stop_video)
        fullScreenVideoPlayer?.showUserRecordingVideoUi()
    }

    /**
     * Resets the button and both players to the idle state after a stop or a non-recording status.
     */
    override fun unRecordVideoUi() {
        videoPlayer.showUnRecordVideoUi()
        btn_take_video.setImageResource(R.drawable.ic_playback_record_video)
        btn_take_video.setText(R.string.take_video)
        fullScreenVideoPlayer?.showUnRecordVideoUi()
    }

    /**
     * Receives the minute and second text built in parseRecordVideoTimer.
     */
    override fun showRecordingVideoTimerUi(time: String?) {
        videoPlayer.showRecordVideoTime(time)
        fullScreenVideoPlayer?.showRecordVideoTime(time)
    }

    /**
     * Cancel stops the recording and confirm continues it; the result of continuing comes back
     * through parseContinueRecordVideo.
     */
    override fun showContinueRecordVideoAfterTwoMinuteUi() {
        continueRecordVideoDialog =
            QMUIDialog.MessageDialogBuilder(context).setMessage(getString(R.string.continue_recording))
                .addAction(R.string.cancel,
                    object : QMUIDialogAction.ActionListener {
                        override fun onClick(
                            dialog: QMUIDialog?, index: Int
                        ) {
                            dialog?.dismiss()
                            stopRecordVideo()
                        }
                    }).addAction(R.string.confirm,
                    object : QMUIDialogAction.ActionListener {
                        override fun onClick(
                            dialog: QMUIDialog?, index: Int
                        ) {
                            dialog?.dismiss()
                            continueRecordVideo()
                        }
                    }).show()
    }

    /**
     * Runs at the 125-second tick; if the prompt is still showing, no answer was given, so it is
     * closed and recording is stopped.
     */
    override fun dismissContinueRecordVideoAfterTwoMinuteUi() {
        continueRecordVideoDialog?.let {
            if (it.isShowing) {
                dismissDialog(continueRecordVideoDialog)
                stopRecordVideo()
            }
        }
    }

    /**
     * Shown when a start request returns code 53000; confirming calls deleteFileToRecordVideo,
     * whose result arrives in parseDeleteFileToRecordVideo.
     */
    override fun startRecordVideoButSdcardFullUi() {
        QMUIDialog.MessageDialogBuilder(context).setMessage(getString(R.string.force_recording_hint))
            .addAction(R.string.cancel,
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(
                        dialog: QMUIDialog?, index: Int
                    ) {
                        dialog?.dismiss()
                    }
                }).addAction(R.string.confirm,
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(
                        dialog: QMUIDialog?, index: Int
                    ) {
                        dialog?.dismiss()
                        deleteFileToRecordVideo()
                    }
                }).show()
    }

    /**
     * Shown for an SDCARD_FULL websocket message; confirming calls deleteFileContinueRecordVideo,
     * whose result arrives in parseDeleteFileContinueRecordVideo.
     */
    override fun recordingVideoButSdcardFullUi() {
        QMUIDialog.MessageDialogBuilder(context).setMessage(getString(R.string.force_recording_hint))
            .addAction(R.string.cancel,
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(
                        dialog: QMUIDialog?, index: Int
                    ) {
                        dialog?.dismiss()
                    }
                }).addAction(R.string.confirm,
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(
                        dialog: QMUIDialog?, index: Int
                    ) {
                        dialog?.dismiss()
                        deleteFileContinueRecordVideo()
                    }

                }).show()
    }

    /**
     * The user-recording state is applied after the device-recording state, so with
     * recordVideoStatus 1 and recordStatus 0 the last call made is showUnRecordVideoUi.
     */
    override fun fullScreenVideoPlayerUi() {
        fullScreenVideoPlayer?.showRealtimeControlUi(true)

        if (DeviceManager.getInstance().recordVideoStatus == 1) {
            fullScreenVideoPlayer?.showWsRecordingVideoUi()
        }

        if (deviceRecordVideoViewModel?.recordStatus == 1) {
            fullScreenVideoPlayer?.showUserRecordingVideoUi()
        } else {
            fullScreenVideoPlayer?.showUnRecordVideoUi()
        }

        if (isRecordAudio) {
            fullScreenVideoPlayer?.showRecordingVoiceUi()
        } else {
            fullScreenVideoPlayer?.showUnRecordVoiceUi()
        }
    }
}
