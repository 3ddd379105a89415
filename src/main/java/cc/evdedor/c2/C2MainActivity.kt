/*
 * Runs the main screen for a connected camera device. It plays either a live RTSP stream from
 * camera 0 or 1, or the device's recorded files, and wires buttons to photo, lock-video, album,
 * settings and ADAS actions. onCreate subscribes to four view models, and their LiveData results
 * go to the parse… handlers, which update views, show dialogs or start playback. The timeline view
 * and a two-tab strip (today, live) share one scale: a file index times LINE_SPACE, with an index
 * equal to the file count meaning live. isPreviewing is set in onCreate and onResume and cleared
 * before opening other screens; it decides whether returning to the foreground re-enters device
 * setting mode.
 */
package cc.evdedor.c2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.base.widget.TabView
import cc.evdedor.c1.R
import cc.evdedor.c1.audioManagerTool.AudioManageTool
import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c1.device.main.AlbumComponent
import cc.evdedor.c1.device.main.LockVideoComponent
import cc.evdedor.c1.device.main.SimpleComponent
import cc.evdedor.c1.device.main.TextComponent
import cc.evdedor.c1.deviceNew.DeviceVideoTimerView
import cc.evdedor.c1.deviceNew.HorizontalScrollTab
import cc.evdedor.c1.guide.GuideManager
import cc.evdedor.c1.guide.GuideUtil
import cc.evdedor.c2.business.HttpResult
import cc.evdedor.c2.business.adas.ActivateAdasActivity
import cc.evdedor.c2.business.adas.AdasSettingActivity
import cc.evdedor.c2.business.adas.AdasSettingViewModel
import cc.evdedor.c2.business.file.AllFileActivity
import cc.evdedor.c2.business.file.DeviceView
import cc.evdedor.c2.business.file.FileViewModel
import cc.evdedor.c2.business.setting.SelectResolution
import cc.evdedor.c2.business.setting.SettingActivity
import cc.evdedor.c2.business.storage.StorageInfo
import cc.evdedor.c2.business.storage.StorageViewModel
import cc.evdedor.c2.widget.C2MainVideoPlayer
import cc.shuyu.gsyvideoplayer.GSYVideoManager
import cc.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import cc.shuyu.gsyvideoplayer.utils.GSYVideoType
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils
import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.blog.www.guideview.GuideBuilder
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import tv.danmaku.ijk.media.player.IMediaPlayer

class C2MainActivity : C2BaseActivity(), DeviceView, View.OnClickListener {

    companion object {
        private const val TAG = "_C2MainActivity"
    }

    /**
     * Shared loading dialog that parseLoadStatusLiveData opens and closes for all three view
     * models that report load status.
     */
    private var loadingDialog: Dialog? = null
    private lateinit var appStatusListener: ForegroundCallbacks.Listener
    /**
     * True while this screen shows the preview. It is set in onCreate and onResume, and cleared
     * just before enterSetting and starting another activity.
     */
    private var isPreviewing = false
    private lateinit var mainViewModel: MainViewModel
    private lateinit var adasSettingViewModel: AdasSettingViewModel
    private lateinit var storageViewModel: StorageViewModel
    private lateinit var fileViewModel: FileViewModel

    /**
     * Camera whose live stream is shown: 0 or 1. Every live start goes through playRealtimeMedia,
     * which stores it here.
     */
    private var currentCamera = 0

    /**
     * Index into fileViewModel.requestedPlaybackMedias of the file last passed to playbackMedia.
     * onAutoComplete advances from it.
     */
    private var currentPlaybackIndex = 0
    /**
     * Timeline callbacks do nothing while this is false. It becomes true only when a non-zero file
     * count arrives, and onPause clears it until the list is loaded again.
     */
    private var isPlaybackMediasReady = false
    /**
     * Set from the device model. It is passed to AllFileActivity and hides the refresh (camera
     * switch) button.
     */
    private var isNoRear = false
    private var gsyVideoPlayerHelper: GSYVideoPlayerHelper? = null

    /**
     * Player callbacks shared by the inline player and the full-screen player. They are registered
     * through GSYVideoPlayerHelper in initVideoPlayer.
     */
    var videoAllCallBack: VideoAllCallBack = object : GSYSampleCallBack() {

        override fun onPrepared(url: String?, vararg objects: Any?) {
            // GSYVideoType holds this show type globally, so every prepared video is stretched to
            // fill the view.
            GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL)
        }

        // The URL compared here is the one playRealtimeMedia builds for camera 0, so only that
        // live stream is muted; camera 1 and recorded files have sound.
        override fun onStarted(url: String, mediaPlayer: IMediaPlayer) {
            //前摄像头实时流静音
            if (url == "rtsp://192.168.1.1/liveRTSP/av4") {
                VideoPlayerHelper.closeVolume(mediaPlayer)
            } else {
                VideoPlayerHelper.openVolume(mediaPlayer)
            }
        }

        override fun onAutoComplete(url: String?, vararg objects: Any?) {
            // When a file ends, playback moves to the next one, and after the last file it goes
            // back to live. With 3 files, finishing index 2 gives nextIndex 3, which equals the
            // size, so the live stream of currentCamera starts.
            val nextIndex = currentPlaybackIndex + 1
            if (nextIndex == fileViewModel.requestedPlaybackMedias.size) {
                //播放实时媒体
                showPlayRealtimeMediaUi()
                playRealtimeMedia(currentCamera)
            } else {
                //播放下一个媒体
                showPlaybackMediaUi(nextIndex)
                playbackMedia(nextIndex)
            }
        }

        override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
            super.onQuitFullscreen(url, *objects)
            // orientationUtils is nullable, so nothing happens here if it was never set.
            orientationUtils?.backToProtVideo()
        }
    }

    /**
     * The listener is stored in a field so that onDestroy can remove the same instance from
     * ForegroundCallbacks.
     */
    private fun initAppStatusListener() {
        appStatusListener = object : ForegroundCallbacks.Listener {
            override fun onBecameForeground() {
                Log.i(TAG, "APP onBecameForeground...")
                // Going to the background always exits setting mode. Coming back re-enters it only
                // if the user had left the preview for another screen (isPreviewing false), so
                // that screen keeps setting mode.
                if (!isPreviewing) {
                    enterSetting()
                }
            }

            override fun onBecameBackground() {
                Log.i(TAG, "APP onBecameBackground...")
                exitSetting()
            }
        }
        ForegroundCallbacks.init(application).addListener(appStatusListener)
    }

    private fun removeAppStatusListener() {
        ForegroundCallbacks.init(application).removeListener(appStatusListener)
    }

    /**
     * Runs the first-use guide once: the flag is saved before showing, so later launches skip it.
     */
    private fun startGuide() {
        val guideManager = GuideManager.getInstance(this)
        if (!guideManager.c2LDeviceMainGuide) {
            GuideManager.getInstance(this).putC2LDeviceMainGuide(true)
            //开始引导视图
            findViewById<TextView>(R.id.tv_set).post {
                showSetGuide()
            }
        }
    }

    /**
     * First step of a chained guide. Each step's onDismiss opens the next: settings, take photo,
     * lock video, ADAS, album.
     */
    private fun showSetGuide() {
        GuideUtil.showDefaultGuide(
            this,
            findViewById(R.id.tv_set),
            15,
            SimpleComponent(), object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {

                }

                override fun onDismiss() {
                    showTakePhotoGuide()
                }

            })

    }

    private fun showTakePhotoGuide() {
        GuideUtil.showDefaultGuide(
            this,
            findViewById(R.id.btnTakePhoto),
            15,
            TextComponent(getString(R.string.take_photo_guide_tip)),
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {

                }

                override fun onDismiss() {
                    showLockVideoGuide()
                }

            })
    }

    private fun showLockVideoGuide() {
        GuideUtil.showDefaultGuide(
            this,
            findViewById(R.id.btnRecordVideo),
            15,
            LockVideoComponent(),
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {

                }

                override fun onDismiss() {
                    showAdasGuide()
                }

            })
    }

    private fun showAdasGuide() {
        GuideUtil.showDefaultGuide(
            this,
            findViewById(R.id.btn_adas),
            0,
            TextComponent(getString(R.string.adas_hint)),
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {

                }

                override fun onDismiss() {
                    showAlbumGuide()
                }

            })
    }

    private fun showAlbumGuide() {
        GuideUtil.showDefaultGuide(
            this,
            findViewById(R.id.btn_device_album),
            0,
            AlbumComponent(),
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {

                }

                // The album guide is the last step, so its dismissal starts nothing.
                override fun onDismiss() {
                }

            })
    }

    /**
     * The view models share one loading dialog: a second Loading keeps the one showing, which
     * would otherwise stay on screen. Other states are ignored.
     */
    private fun parseLoadStatusLiveData(loadStatus: LoadStatus?) {
        if (loadStatus === LoadStatus.Loading) {
            if (loadingDialog?.isShowing != true) loadingDialog = showLoading(this)
        } else if (loadStatus === LoadStatus.Unloading) {
            dismissDialog(loadingDialog)
        }
    }

    /**
     * 0 hides the SD card hint, and 1 and 2 show different tips. Any other value leaves the hint
     * as it was.
     */
    private fun parseSdCardStatusLiveData(status: Int) {
        when (status) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.tvSdCardInfo).visibility = View.GONE
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.tvSdCardInfo).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvSdCardInfo).text =
                    getString(R.string.sd_status_tip1)
            }
            2 -> {
                findViewById<AppCompatTextView>(R.id.tvSdCardInfo).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvSdCardInfo).text =
                    getString(R.string.sd_status_tip2)
            }
        }
    }

    /**
     * A total size of 0 is read as no SD card and opens the insert/format dialog. Any other size
     * enables the photo and lock buttons again, which that dialog's cancel action disables.
     */
    private fun parseStorageInfoLiveData(storageInfo: StorageInfo?) {
        if (storageInfo == null) return
        if (storageInfo.totalSize == 0L) {
            //提示用户插入SD卡
            showSdCardDialog()
        } else {
            findViewById<TabView>(R.id.btnTakePhoto).isEnabled = true
            findViewById<TabView>(R.id.btnRecordVideo).isEnabled = true
        }
        Logger.i(TAG, "parseStorageInfoLiveData: " + storageInfo.totalSize)
    }

    /**
     * The format result is not inspected. A loading dialog stays up for 6000 ms, is dismissed on
     * the UI thread because TimerTask runs on the Timer's own thread, and the one-shot timer is
     * then cancelled.
     */
    private fun parseFormatSdCardLiveData(result: HttpResult) {
        val sdCardLoadingDialog = showLoading(this)
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    dismissDialog(sdCardLoadingDialog)
                }
                timer.cancel()
            }
        }, 6000)
    }

    /**
     * Only codes 2 (device has no SN) and 3 (fetch failed) show a toast; any other code only logs.
     */
    private fun parseGetSnSuccessLiveData(success: Int) {
        Logger.i(TAG, "parseGetSnSuccessLiveData: $success")
        when (success) {
            2 -> {
                ToastUtil.longToast(this, R.string.device_no_sn_tip)
            }
            3 -> {
                ToastUtil.longToast(this, R.string.get_sn_fail)
            }
        }
    }

    private fun parseDeviceModelLiveData(model: C2DeviceModel) {
        Log.i(TAG, "parseDeviceModelLiveData: $model")
        if (C2DeviceModel.isNoRear(model)) {
            isNoRear = true
            findViewById<C2MainVideoPlayer>(R.id.videoPlayer).ivRefresh.visibility = View.GONE
        }
    }

    /**
     * Request code checked in onActivityResult; a RESULT_OK with this code runs ADAS calibration.
     */
    private val adjustRequest = 9
    /**
     * Reached after refreshCamera asks for rear-camera status while camera 0 is live. On an HTTP
     * failure a toast is shown; on a response that is not successful nothing happens.
     */
    private fun parseRearCameraStatusLiveData(result: HttpResult) {
        if (HttpResult.isSuccess(result)) {
            val success = result.success!!
            if (success.isSuccessful()) {
                val list = success.body()
                Logger.d(TAG, "parseRearCameraStatusLiveData: $list")
                // An empty or null body means the device reported no settings, so this is treated
                // as no rear camera.
                if (ContainerUtil.isEmpty(list)) {
                    ToastUtil.shortToast(this, R.string.no_rear_camera)
                    return
                }
                // Lines are key=value. Only the first line containing the rear-status key is used:
                // for example "Camera.Menu.RearStarus=OFF" (compared ignoring case) shows the
                // insert-camera toast, and any other value switches to camera 1's files and live
                // stream.
                for (s in list!!) {
                    if (s.contains("Camera.Menu.RearStarus")) {
                        if (s.split("=")[1].equals(
                                "OFF",
                                true
                            )
                        ) {
                            ToastUtil.shortToast(this, R.string.insert_rear_camera)
                        } else {
                            //获取录像回放文件，播放录像
                            getPlaybackMedias(1)
                            //播放实时媒体
                            playRealtimeMedia(if (currentCamera == 0) 1 else 0)
                        }
                        break
                    }
                }
            }
        } else {
            ToastUtil.shortToast(this, R.string.get_rear_camera_failed)
        }
    }

    private val recordOn = true

    /**
     * A successful response opens the success tip. A failed or unsuccessful response shows
     * nothing.
     */
    private fun parseTakePhotoLiveData(result: HttpResult) {
        if (HttpResult.isSuccess(result)) {
            val success = result.success!!
            if (success.isSuccessful()) {
                val message = success.body()
                Log.i(TAG, "parseTakePhotoLiveData: $message")
                //提示拍照成功
                showTakePhotoDialog(true)
            }
        }
    }
    /**
     * Status 0 opens the ADAS activation screen. Other statuses only log.
     */
    private fun parseAdjustStatusLiveData(status: Int) {
        Log.i(TAG, "parseAdjustStatusLiveData: $status")
        if (status == 0) {
            //ADAS没有作校准，需要手动校准
            startActivity(Intent(this, ActivateAdasActivity::class.java))
        }
    }
    /**
     * Result of the ADAS button's getVideoRes request. A 2160P resolution (compared ignoring case)
     * asks the user to go to settings first. Any other resolution opens ADAS settings directly,
     * entering setting mode before leaving the preview.
     */
    private fun parseVideoResLiveData(res: String) {
        Log.i(TAG, "parseVideoResLiveData: $res")
        if (res.lowercase(Locale.ROOT) == SelectResolution.RES_2160P.value.lowercase(Locale.ROOT)) {
            //提示降低分辨率
            QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.high_resolution_hint)
                .addAction(
                    R.string.cancel
                ) { dialog, _ -> dialog.dismiss() }
                .addAction(
                    R.string.confirm
                ) { dialog, _ ->
                    dialog.dismiss()
                    isPreviewing = false
                    enterSetting()
                    //跳转到到设置页面
                    startActivity(Intent(this , SettingActivity::class.java))
                }
                .show()
        } else {
            isPreviewing = false
            enterSetting()
            startActivity(Intent(this , AdasSettingActivity::class.java))
        }
    }

    /**
     * Receives the number of playback files. Zero disables dragging and leaves the timeline as it
     * was; a positive count rebuilds a single segment and moves the UI to the live position.
     */
    private fun parsePlaybackMediasLiveData(requestedPlaybackMedias: Int) {
        Log.i(TAG, "parsePlaybackMediasLiveData: $requestedPlaybackMedias")
        isPlaybackMediasReady = requestedPlaybackMedias != 0
        if (!isPlaybackMediasReady) {
            //禁止拖动
            findViewById<DeviceVideoTimerView>(R.id.deviceVideoTimerView).setDragAble(false)
            return
        }
        val videoSegments: MutableList<DeviceVideoTimerView.Segment> = ArrayList()
        // Each playback file takes LINE_SPACE (20) units of the timeline, so a count of 5 gives one
        // segment from 0 to 100. setTimerViewUi uses the same factor.
        videoSegments.add(DeviceVideoTimerView.Segment(0L, requestedPlaybackMedias * DeviceVideoTimerView.LINE_SPACE.toLong()))
        findViewById<DeviceVideoTimerView>(R.id.deviceVideoTimerView).setDragAble(true)
        findViewById<DeviceVideoTimerView>(R.id.deviceVideoTimerView).setVideoSegments(videoSegments)
        //播放实时媒体
        showPlayRealtimeMediaUi()
    }

    /**
     * Shows a success or failure tip for 2000 ms, then a one-shot Timer dismisses it and cancels
     * itself.
     */
    private fun showTakePhotoDialog(success: Boolean) {
        val dialog = QMUITipDialog.Builder(this)
            .setIconType(if (success) QMUITipDialog.Builder.ICON_TYPE_SUCCESS else QMUITipDialog.Builder.ICON_TYPE_FAIL)
            .setTipWord(if (success) getString(R.string.take_photo_success) else getString(R.string.take_photo_fail))
            .create()
        dialog.show()
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                dialog.dismiss()
                timer.cancel()
            }
        }, 2000)
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Cancel keeps photo and lock
     * disabled without a card; format sends the request, and formatSdCardLiveData then reports it.
     */
    private fun showSdCardDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.sd_card_tip)
            .addAction(
                R.string.cancel
            ) { dialog, _ ->
                findViewById<TabView>(R.id.btnTakePhoto).isEnabled = false
                findViewById<TabView>(R.id.btnRecordVideo).isEnabled = false
                dialog.dismiss()
            }
            .addAction(
                R.string.format_sd_card
            ) { dialog, _ ->
                dialog.dismiss()
                mainViewModel.formatSdCard()
            }
            .show()
    }

    /**
     * initView runs first because it creates gsyVideoPlayerHelper, which onResume and
     * onBackPressed use. Each view model's observers are attached before its first request is
     * sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_main_c2)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        //添加返回按钮
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        //隐藏标题
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        initView()

        //MainViewModel
        mainViewModel = ViewModelProvider(this)[MainViewModel::class.java]
        // Three view models report into the same parseLoadStatusLiveData, so there is one loading
        // dialog for all of them.
        mainViewModel.loadStatusLiveData.observe(this){ parseLoadStatusLiveData(it) }
        mainViewModel.rearCameraStatusLiveData.observe(this){ parseRearCameraStatusLiveData(it) }
        mainViewModel.formatSdCardLiveData.observe(this){ parseFormatSdCardLiveData(it) }
        mainViewModel.sdCardStatusLiveData.observe(this){ parseSdCardStatusLiveData(it) }

        //AdasSettingViewModel
        adasSettingViewModel = ViewModelProvider(this)[AdasSettingViewModel::class.java]
        adasSettingViewModel.loadStatusLiveData.observe(this){ parseLoadStatusLiveData(it) }
        adasSettingViewModel.getAdjustStatusLiveData.observe(this){ parseAdjustStatusLiveData(it) }
        adasSettingViewModel.getVideoResLiveData.observe(this){ parseVideoResLiveData(it) }
        adasSettingViewModel.takePhotoLiveData.observe(this){ parseTakePhotoLiveData(it) }
        adasSettingViewModel.getDeviceModelLiveData.observe(this){ parseDeviceModelLiveData(it) }
        adasSettingViewModel.getSnSuccessLiveData.observe(this){ parseGetSnSuccessLiveData(it) }

        //StorageViewModel
        storageViewModel = ViewModelProvider(this)[StorageViewModel::class.java]
        storageViewModel.storageInfoLiveData.observe(this){ parseStorageInfoLiveData(it) }
        //获取存储信息
        storageViewModel.getStorageInfo()

        //FileViewModel
        fileViewModel = ViewModelProvider(this)[FileViewModel::class.java]
        fileViewModel.loadStatusLiveData.observe(this){ parseLoadStatusLiveData(it) }
        fileViewModel.playbackMediasLiveData.observe(this){ parsePlaybackMediasLiveData(it) }

        setupDeviceTime()

        // The device SN comes from the "uuid" extra. A missing extra is passed on as an empty
        // string.
        val snExtra = intent.getStringExtra("uuid") ?: ""
        adasSettingViewModel.getSn(snExtra)
        //是否校准
        adasSettingViewModel.getAdjust()
        showDeviceInfo(DeviceManager.getInstance().currentDevice)

        //允许进入/退出设置模式
        isPreviewing = true
        initAppStatusListener()
        startGuide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == adjustRequest && resultCode == RESULT_OK) {
            adasSettingViewModel.adjust()
        }
    }

    /**
     * Leaves setting mode, then asks for the playback list of the current camera and starts its
     * live stream. The list arrives later through parsePlaybackMediasLiveData.
     */
    override fun onResume() {
        super.onResume()
        isPreviewing = true
        //获取录像回放文件，播放录像
        getPlaybackMedias(currentCamera)
        exitSetting()
        gsyVideoPlayerHelper?.activityOnResume()
        mainViewModel.getSdCardStatus()
        playRealtimeMedia(currentCamera)
    }

    /**
     * Releases every GSY player and gives up audio focus. Timeline input is then ignored until
     * onResume reloads the file list.
     */
    override fun onPause() {
        super.onPause()
        gsyVideoPlayerHelper?.activityOnPause()
        releaseVideoPlayer()
        //退出后台的时候释放焦点
        AudioManageTool.abandonAudioFocus(this)
        isPlaybackMediasReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        gsyVideoPlayerHelper?.activityOnDestroy()
        removeAppStatusListener()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The player helper handles back first, for example to leave full screen. Only if it does not
     * consume the press does the activity close. The !! relies on initView having created the
     * helper in onCreate.
     */
    override fun onBackPressed() {
        //先返回正常状态
        if (gsyVideoPlayerHelper!!.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    private fun initView() {
        initVideoPlayer()

        initTabUi()

        findViewById<AppCompatTextView>(R.id.btn_device_album).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnDeviceSetting).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_set).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnTestPlayTS).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_adas).setOnClickListener(this)
        findViewById<TabView>(R.id.btnTakePhoto).setOnClickListener(this)
        findViewById<TabView>(R.id.btnRecordVideo).setOnClickListener(this)

        // The timeline reports two phases: while dragging only the file time label changes, and on
        // release the chosen file or the live stream is played.
        findViewById<DeviceVideoTimerView>(R.id.deviceVideoTimerView).setOnSelectedListener { selectedValue: Float, selectedTime: Long, isScrolling: Boolean, fromUser: Boolean, hasAdasSegment: Boolean, hasCaptureSegment: Boolean ->
            onTimeViewScrollingLogic(selectedValue, selectedTime, isScrolling, fromUser, hasAdasSegment, hasCaptureSegment)
        }
        //时间轴滑动结束的监听
        findViewById<DeviceVideoTimerView>(R.id.deviceVideoTimerView).setOnSelectEndListener { selectedValue: Float, selectedTime: Long, fromUser: Boolean, isScrolling: Boolean ->
            onTimeViewScrollEndLogic(selectedValue, selectedTime, fromUser, isScrolling)
        }
        //tab的监听
        findViewById<HorizontalScrollTab>(R.id.horizontalScrollTab).setOnTabSelectedListener { allTabs: List<View>, selectedTabPosition: Int, fromUser: Boolean ->
            onTabSelectedLogic(allTabs, selectedTabPosition, fromUser)
        }
        // The photo and lock tabs are shown without their text labels.
        findViewById<TabView>(R.id.btnTakePhoto).tv.visibility = View.GONE
        findViewById<TabView>(R.id.btnRecordVideo).tv.visibility = View.GONE
    }

    private fun getPlaybackMedias(currentCameraIndex: Int) {
        fileViewModel.getPlaybackMedias(currentCameraIndex)
    }

    /**
     * Tab 0 is "today" and tab 1 is "live", in the order initTabUi adds them. Only user taps start
     * playback; otherwise only the tab styling changes.
     */
    private fun onTabSelectedLogic(allTabs: List<View>, selectedTabPosition: Int, fromUser: Boolean) {
        //修改按钮的点击选中Ui
        Logger.i(TAG, "onTabSelectedLogic-selectedTabPosition : $selectedTabPosition,fromUser : $fromUser")
        setOnClickDateTabSelectedUi(allTabs, selectedTabPosition)
        if (fromUser) {
            //实时和今天的点击逻辑
            if (selectedTabPosition == 0) {
                //修改时间轴的标线的位置
                setTimerViewUi(0)
                //播放第一个
                playbackMedia(0)
            } else {
                //修改时间轴的标线的位置
                setTimerViewUi(fileViewModel.requestedPlaybackMedias.size)
                //播放实时媒体
                playRealtimeMedia(currentCamera)
            }
        }
    }

    /**
     * Runs when a drag on the timeline ends. It returns early unless a drag happened, the file
     * list is ready and not empty, and the timeline has lines.
     */
    private fun onTimeViewScrollEndLogic(selectedValue: Float, selectedTime: Long, fromUser: Boolean, isScrolling: Boolean) {
        val timeLineNum = findViewById<DeviceVideoTimerView>(R.id.deviceVideoTimerView).timeLineNum
        Log.i(TAG, "onTimeSelectedEndLogic: selectedValue: $selectedValue, selectedTime: $selectedTime, fromUser: $fromUser, isScrolling: $isScrolling, timeLineNum: $timeLineNum")
        if (!isScrolling) return
        if (!isPlaybackMediasReady) return
        if (fileViewModel.requestedPlaybackMedias.isEmpty()) {
            return
        }
        if (timeLineNum <= 0) return
        //处理选中的位置索引
        val s = String.format("%.0f", selectedValue)
        val index: Int = s.toInt()
        //索引可能超出最大值
        val playIndex = if (index >= fileViewModel.requestedPlaybackMedias.size) {
            fileViewModel.requestedPlaybackMedias.size
        } else if (index >= 0) {
            index
        } else {
            0
        }
        // Positions before the last timeline line play that file. The last line and beyond switch
        // to the live stream.
        if (playIndex < timeLineNum - 1) {
            //修改Ui
            showPlaybackMediaUi(playIndex)
            //播放对应的视频
            playbackMedia(playIndex)
        } else {
            //播放实时视频
            showPlayRealtimeMediaUi() //修改Ui
            playRealtimeMedia(currentCamera) //播放实时媒体
        }
    }

    /**
     * Runs during a drag. It only updates the file time label and does not change playback.
     */
    private fun onTimeViewScrollingLogic(
        selectedValue: Float,
        selectedTime: Long,
        isScrolling: Boolean,
        fromUser: Boolean,
        hasAdasSegment: Boolean,
        hasCaptureSegment: Boolean
    ) {
        if (!isPlaybackMediasReady) return
        if (fileViewModel.requestedPlaybackMedias.isEmpty()) {
            return
        }
        if (findViewById<DeviceVideoTimerView>(R.id.deviceVideoTimerView).timeLineNum <= 0) return
        //处理选中的位置索引
        val formatString = String.format("%.0f", selectedValue)
        val index: Int = formatString.toInt()
        //索引可能超出最大值
        val playIndex = if (index >= fileViewModel.requestedPlaybackMedias.size) {
            fileViewModel.requestedPlaybackMedias.size - 1
        } else if (index >= 0) {
            index
        } else {
            0
        }
        //修改Ui， 不要实时播放
        showMediaDateTimeUi(playIndex, isScrolling)
    }

    /**
     * While scrolling, the label shows the time of the file under the marker. When scrolling stops
     * the label is hidden with INVISIBLE, which keeps its space in the layout.
     */
    private fun showMediaDateTimeUi(selectedIndex: Int, isScrolling: Boolean) {
        if (fileViewModel.requestedPlaybackMedias.isEmpty()) return
        if (isScrolling) {
            val file = fileViewModel.requestedPlaybackMedias[selectedIndex]
            findViewById<C2MainVideoPlayer>(R.id.videoPlayer).tvVideoTime.visibility = View.VISIBLE
            findViewById<C2MainVideoPlayer>(R.id.videoPlayer).tvVideoTime.text = file.time
        } else {
            findViewById<C2MainVideoPlayer>(R.id.videoPlayer).tvVideoTime.visibility = View.INVISIBLE
        }
    }

    /**
     * The selected tab gets the highlight color and bold text, and the others get gray, non-bold
     * text, at the same size. Views that are not TextViews are skipped.
     */
    private fun setOnClickDateTabSelectedUi(allTabs: List<View>, selectedTabPosition: Int) {
        if (ContainerUtil.isEmpty(allTabs)) {
            return
        }
        //移除之前的选中状态
        val size = allTabs.size
        for (i in 0 until size) {
            val view = allTabs[i]
            if (i == selectedTabPosition) {
                if (view !is TextView) continue
                view.setTextColor(ContextCompat.getColor(this, R.color.first_color))
                //字体加粗
                view.paint.isFakeBoldText = true
                //字体大小
                view.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.sub_title_text_size)
                )
            } else {
                if (view !is TextView) continue
                view.setTextColor(
                    ContextCompat.getColor(this, R.color.gray_color)
                )
                //取消加粗
                view.paint.isFakeBoldText = false
                //字体大小
                view.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.sub_title_text_size)
                )
            }
        }
    }

    private fun setTimerViewUi(index: Int) {
        Log.i(TAG, "setTimerViewUi: $index")
        // Converts a file index to a timeline position at LINE_SPACE (20) units per file. An index
        // equal to the file count puts the marker at the end of the last segment, which is the live
        // position; with 5 files, index 5 gives 100.
        findViewById<DeviceVideoTimerView>(R.id.deviceVideoTimerView).setSelectedIntTime(index * DeviceVideoTimerView.LINE_SPACE)
    }

    /**
     * Selects the tab from code, which keeps the tab strip in step with what is playing.
     */
    private fun setOnTimerViewScrollingDateTabUi(index: Int) {
        findViewById<HorizontalScrollTab>(R.id.horizontalScrollTab).selectTab(index)
    }

    /**
     * Moves the UI to live: tab 1 and the marker at the end of the last file segment.
     */
    private fun showPlayRealtimeMediaUi() {
        //修改日期Ui
        setOnTimerViewScrollingDateTabUi(1) //修改时间轴的标线的位置
        setTimerViewUi(fileViewModel.requestedPlaybackMedias.size)
    }

    /**
     * Moves the UI to a recorded file: tab 0 and the marker at that file's position.
     */
    private fun showPlaybackMediaUi(playIndex: Int) {
        //修改日期Ui
        setOnTimerViewScrollingDateTabUi(0) //修改时间轴的标线的位置
        setTimerViewUi(playIndex)
    }

    /**
     * Builds the two tabs from strings, in an order that fixes their positions: 0 today, 1 live.
     * LayoutParams(-2, -1) is WRAP_CONTENT width and MATCH_PARENT height, and the padding is in
     * pixels.
     */
    private fun initTabUi() {
        val views: MutableList<View> = ArrayList()
        val lps: MutableList<LinearLayout.LayoutParams> = ArrayList()
        val dates = mutableListOf(
            getString(R.string.video_date_today),
            getString(R.string.video_date_realTime)
        )

        for (day in dates.indices) {
            val textView: TextView = AppCompatTextView(this)
            textView.setTextColor(ContextCompat.getColor(this, R.color.gray_color))
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.sub_title_text_size)
            )
            textView.gravity = Gravity.CENTER
            textView.setPadding(15, 0, 15, 0)
            textView.text = dates[day]
            views.add(textView)
            lps.add(LinearLayout.LayoutParams(-2, -1))
        }
        findViewById<HorizontalScrollTab>(R.id.horizontalScrollTab).setTabs(views, lps)
    }

    /**
     * Player that the helper creates for full screen. playRealtimeMedia and playbackMedia target
     * it while the player is in landscape.
     */
    var fullScreenVideoPlayer: C2MainVideoPlayer? = null
    private var orientationUtils: OrientationUtils? = null

    /**
     * Hides the player's title, back and full-screen buttons. The refresh button switches camera.
     * The helper receives the shared callbacks and a hook that runs when the full-screen player is
     * created.
     */
    private fun initVideoPlayer() {
        //标题
        findViewById<C2MainVideoPlayer>(R.id.videoPlayer).titleTextView.visibility = View.GONE
        //返回键
        findViewById<C2MainVideoPlayer>(R.id.videoPlayer).backButton.visibility = View.GONE

        //全屏按键
        findViewById<C2MainVideoPlayer>(R.id.videoPlayer).fullscreenButton.visibility = View.GONE

        findViewById<C2MainVideoPlayer>(R.id.videoPlayer).setOnRefreshClickListener {
            refreshCamera()
        }
        val videoAllCallBackList = ArrayList<VideoAllCallBack>()
        videoAllCallBackList.add(videoAllCallBack)
        gsyVideoPlayerHelper = GSYVideoPlayerHelper()
        // The full-screen player is a different instance, so it is stored and given its own
        // refresh listener; otherwise camera switching would not work in full screen.
        gsyVideoPlayerHelper!!.initVideoPlayer(this, findViewById<C2MainVideoPlayer>(R.id.videoPlayer), { gsyBaseVideoPlayer: GSYBaseVideoPlayer ->
            fullScreenVideoPlayer = gsyBaseVideoPlayer as C2MainVideoPlayer
            gsyBaseVideoPlayer.setOnRefreshClickListener {
                    refreshCamera()
            }
            showFullScreen()
        }, videoAllCallBackList)
    }

    override fun showFullScreen() {
    }

    /**
     * Returns null when there is no helper, so callers compare with true.
     */
    private fun isVideoPlayerLandscape() = gsyVideoPlayerHelper?.isVideoPlayerLandscape()

    /**
     * Stores the camera first so that callbacks and refreshCamera see it. Camera 0 and 1 map to
     * two fixed stream URLs. The stream starts on the full-screen player in landscape, otherwise
     * on the inline one, which is then told the camera.
     */
    private fun playRealtimeMedia(camera: Int) {
        currentCamera = camera
        val url = if (camera == 0) "rtsp://192.168.1.1/liveRTSP/av4" else "rtsp://192.168.1.1/liveRTSP/av5"
        var videoPlayer: C2MainVideoPlayer?
        if (isVideoPlayerLandscape() == true) {
            videoPlayer = fullScreenVideoPlayer
        } else {
            videoPlayer = findViewById(R.id.videoPlayer)
        }
        videoPlayer?.setUp(url, false, null)
        videoPlayer?.startPlayLogic()
        Log.i(TAG, "playRealtimeMedia: currentCamera = $currentCamera")
        videoPlayer?.setCurrentCamera(currentCamera)
    }

    /**
     * The index is stored before the lookup, so onAutoComplete continues from it. An index outside
     * the list throws, and that is only logged, so nothing new starts.
     */
    private fun playbackMedia(index: Int) {
        currentPlaybackIndex = index
        try {
            val file = fileViewModel.requestedPlaybackMedias[index]
            val url = file.httpUrl()
            var videoPlayer: C2MainVideoPlayer?
            if (isVideoPlayerLandscape() == true) {
                videoPlayer = fullScreenVideoPlayer
            } else {
                videoPlayer = findViewById(R.id.videoPlayer)
            }
            videoPlayer?.setUp(url, false, null)
            videoPlayer?.startPlayLogic()
        } catch (e: Exception) {
            Log.e(TAG, "playbackMedia: error:", e)
        }
    }

    /**
     * Stops and releases every GSY player, not only this screen's, and detaches the orientation
     * listener if one exists.
     */
    private fun releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) orientationUtils!!.releaseListener()
    }

    /**
     * Album and settings leave the preview: isPreviewing is cleared and setting mode entered
     * before the next screen opens. ADAS only requests the video resolution, and
     * parseVideoResLiveData continues from there.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<AppCompatTextView>(R.id.btn_device_album)) {
            isPreviewing = false
            //进入设置模式
            enterSetting()
            val intent = Intent(this, AllFileActivity::class.java)
            intent.putExtra("isNoRear", isNoRear)
            startActivity(intent)
        } else if (v == findViewById<TextView>(R.id.tv_set)) {
            isPreviewing = false
            //进入设置模式
            enterSetting()
            startActivity(Intent(this, SettingActivity::class.java))
        } else if (v == findViewById<View>(R.id.btn_adas)) {
            adasSettingViewModel.getVideoRes()
        } else if (v == findViewById<View>(R.id.btnTakePhoto)) {
            takePhoto()
        } else if (v == findViewById<View>(R.id.btnRecordVideo)) {
            lockVideo()
        }
    }

    private fun takePhoto() {
        adasSettingViewModel.takePhoto()
    }

    private fun lockVideo() {
        mainViewModel.lockVideo()
    }

    /**
     * From camera 0, the rear-camera status is checked first, and parseRearCameraStatusLiveData
     * switches only if a rear camera is attached. From camera 1 the switch back needs no check:
     * currentCamera is not 0 here, so the expression below picks camera 0.
     */
    private fun refreshCamera() {
        if (currentCamera == 0) {
            rearCameraStatus()
        } else {
            //获取录像回放文件，播放录像
            getPlaybackMedias(0)
            //播放实时媒体
            playRealtimeMedia(if (currentCamera == 0) 1 else 0)
        }
    }

    private fun rearCameraStatus() {
        mainViewModel.getRearCameraStatus()
    }

    private fun enterSetting() {
        adasSettingViewModel.enterSetting()
    }

    private fun exitSetting() {
        adasSettingViewModel.exitSetting()
    }

    private fun setWatermarkYoutu() {
        mainViewModel.setWatermark(false)
    }

    /**
     * 设置设备时间
     */
    private fun setupDeviceTime() {
        mainViewModel.setupDeviceTime()
    }

    /**
     * Uses the DeviceView implementation through super<DeviceView>, so the loading dialog comes
     * from that interface.
     */
    override fun showLoading(context: Context): Dialog {
        return super<DeviceView>.showLoading(context)
    }

    override fun dismissDialog(vararg dialogs: Dialog?) {
        super<DeviceView>.dismissDialog(*dialogs)
    }

    /**
     * A null device leaves the device ID label unchanged.
     */
    override fun showDeviceInfo(device: DeviceEntity?) {
        if (device == null) return
        findViewById<TextView>(R.id.tvDeviceId).text = device.deviceID
    }
}
