/*
 * Runs the main screen for a connected device: it switches the container between a real-time and a
 * playback fragment, opens the settings, album, ADAS and calibration screens, shows SD card
 * status, and plays a first-use guide. onCreate injects dependencies, shows the real-time
 * fragment, creates the view models and, through viewModelInit, starts the log upload, the
 * stored-device update and the version check. While the record status is 1, the settings,
 * playback, album and ADAS taps (when the websocket is connected) and back taps go through
 * exitRecordVideoUi, which saves a type code from 1 to 5. The stop result comes back through
 * stopRecordVideoLiveData to parseStopRecordVideo, which replays the matching action. SD card
 * status is read from DeviceManager on every resume, and from websocket SDCARD messages between
 * onResume and onPause; both paths feed sdcardStatusUi.
 */
package cc.evdedor.c1.device.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.app.Dialog
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.NetUtil
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.device.CheckDeviceVersionService
import cc.evdedor.c1.device.adas.settings.AdasSettingsActivity
import cc.evdedor.c1.device.calibration.CalibrationViewModel
import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c1.device.settings.DeviceSettingsActivity
import cc.evdedor.c1.device.ui.DeviceBaseActivity
import cc.evdedor.c1.deviceNew.adas.calibration.ImuCalibrationActivity
import cc.evdedor.c1.deviceNew.album.server.business.ui.NewDeviceAlbumActivity
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c1.deviceNew.log.DeviceLogManager
import cc.evdedor.c1.deviceNew.main.DeviceRecordVideoViewModel
import cc.evdedor.c1.deviceNew.main.IDeviceMainView
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventReceiver
import cc.evdedor.c1.deviceNew.webSocket.WebSocketEventHandlerFactory
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent
import cc.evdedor.c1.deviceNew.webSocket.message.BaseDeviceWsMessage
import cc.evdedor.c1.deviceNew.webSocket.message.SdcardMessage
import cc.evdedor.c1.guide.GuideManager
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.user.viewmodel.LoadDataResult

import com.blog.www.guideview.GuideBuilder
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * Implements HasAndroidInjector, so components hosted here are injected through androidInjector.
 * AndroidInjection.inject fills that field and viewModelFactory in onCreate.
 */
class DeviceMainActivity : DeviceBaseActivity(), IDeviceMainView,
    IWebSocketEventListener,
    View.OnClickListener,
    HasAndroidInjector {


    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    private lateinit var cameraCalibrationViewModel: CalibrationViewModel
    private var quitRecordVideoDialog: Dialog? = null
    private var deviceRecordVideoViewModel: DeviceRecordVideoViewModel? = null
    /**
     * Names the action to replay after a successful recording stop: 1 settings, 2 playback, 3
     * album, 4 ADAS, 5 back. Each stop result resets it to 0, and 0 or null replays nothing.
     */
    private var stopRecordVideoType: Int? = null
    /**
     * Created on the first resume and reused afterwards. It is registered in onResume and
     * unregistered in onPause, so websocket events reach this activity only while it is in the
     * foreground.
     */
    private var webSocketEventReceiver: IWebSocketEventReceiver? = null
    var fm: FragmentManager? = null
    /**
     * 0 means playback was last requested and any other value means real-time. It is set even when
     * showFragment returns early, and sdcardStatusUi reads it to leave playback when the card is
     * unusable.
     */
    private var showFragmentPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the view models are created below, because viewModelFactory is a
        // lateinit field that only injection fills.
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_device_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<View>(R.id.tv_info).setOnClickListener(this)
        findViewById<View>(R.id.tv_set).setOnClickListener(this)
        findViewById<View>(R.id.btn_playback).setOnClickListener(this)
        findViewById<View>(R.id.btn_realtime).setOnClickListener(this)
        findViewById<View>(R.id.btn_device_album).setOnClickListener(this)
        findViewById<View>(R.id.btn_adas).setOnClickListener(this)
        findViewById<View>(R.id.btn_dms).setOnClickListener(this)
        fm = supportFragmentManager
        // The screen opens on real-time. If a fragment tagged for real-time is already in the
        // manager, showFragment leaves it in place.
        showFragment(1)
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(
                DeviceMainViewModel::class.java
            )
        cameraCalibrationViewModel = ViewModelProviders.of(this, viewModelFactory).get(CalibrationViewModel::class.java)
        // viewModelInit subscribes to streams on viewModel, so viewModel has to be assigned first.
        viewModelInit()
        showCameraAdjustAlertIfNeeded()
    }

    /**
     * Offers calibration only after the device-main guide flag is stored as true. On first launch
     * the flag is still false during onCreate, and this alert is reached instead when the last
     * guide step, showGuide3, is dismissed.
     */
    fun showCameraAdjustAlertIfNeeded() {
        //如果设满足条件，弹窗提示用户去做摄像头校准
        if(GuideManager.getInstance(this).deviceMainGuide){
            val needAdjustCamera = DeviceManager.getInstance().needsCameraAdjust()
            if(needAdjustCamera) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.adas_fail)
                    .setMessage(R.string.confirm_go_to_camera_adjust)
                    .addAction(R.string.go_to_camera_adjust) { dialog, index ->
                        dialog.dismiss()
                        goToCameraAdjust()
                    }
                    .addAction(R.string.cancel) { dialog, index -> dialog.dismiss() }
                    .create().show()
            }
        }

    }

    private fun goToCameraAdjust() {
        startActivity(Intent(this, ImuCalibrationActivity::class.java))
    }

    private var loadingDialog: Dialog? = null
    private lateinit var viewModel: DeviceMainViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val disposable = CompositeDisposable()

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        sdcardStatusUi(DeviceManager.getInstance().sdcardStatus)
        registerWsEventReceiver()
        // Posted to the view so the guide starts after layout, when the target views have
        // positions to highlight.
        findViewById<View>(R.id.tv_set).post {
            deviceMainGuide()
        }

        // The ADAS red dot shows when the camera needs adjusting or the allGuide flag is set. Both
        // are read again on every resume, so coming back from calibration can hide the dot.
        val needAdjustCamera = DeviceManager.getInstance().needsCameraAdjust()
        val allGuide= GuideManager.getInstance(this).allGuide
        Logger.i(TAG,"needsCameraAdjust $needAdjustCamera")
        Logger.i(TAG,"allGuide $allGuide")
        findViewById<ImageView>(R.id.redDotOfAdas).visibility = if(needAdjustCamera || allGuide) View.VISIBLE else View.GONE
    }

    override fun onPause() {
        super.onPause()
        unregisterWsEventReceiver()
        // Dismisses a format prompt left open across the pause. onResume does not reopen it, but
        // an unformatted status reaching sdcardStatusUi will.
        if (initSdcardDialog != null) {
            if (initSdcardDialog!!.isShowing) {
                initSdcardDialog!!.dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the log-upload and current-device subscriptions that viewModelInit added to
        // disposable.
        disposable.clear()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    //注册WebSocket事件
    private fun registerWsEventReceiver() {
        if (null == webSocketEventReceiver) {
            webSocketEventReceiver = WebSocketEventHandlerFactory.eventReceiver(this)
        }
        webSocketEventReceiver!!.registerEventReceiver(this)
    }

    //取消注册WebSocket事件
    private fun unregisterWsEventReceiver() {
        webSocketEventReceiver!!.unregisterEventReceiver()
    }

    /**
     * Runs the guide chain only while the flag is false. The flag is stored before the first step
     * shows, so a guide dismissed early does not come back.
     */
    private fun deviceMainGuide() {
        val isDeviceMainGuide = GuideManager.getInstance(this).deviceMainGuide
        if (!isDeviceMainGuide) {
            GuideManager.getInstance(this).putDeviceMainGuide(true)
            showGuide()
        }
    }

    /**
     * Moves the tab marker: the other tab button loses its bottom dot drawable and selected state,
     * and the given one gains both. A view that is neither tab button changes nothing.
     */
    private fun videoBtnChecked(view: TextView) {
        if (view === findViewById<View>(R.id.btn_playback)) {
            findViewById<TextView>(R.id.btn_realtime).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            findViewById<View>(R.id.btn_realtime).isSelected = false
            findViewById<TextView>(R.id.btn_playback).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                R.drawable.ic_device_video_dot
            )
            findViewById<View>(R.id.btn_playback).isSelected = true
        } else if (view === findViewById<View>(R.id.btn_realtime)) {
            findViewById<TextView>(R.id.btn_playback).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            findViewById<View>(R.id.btn_playback).isSelected = false
            findViewById<TextView>(R.id.btn_realtime).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                R.drawable.ic_device_video_dot
            )
            findViewById<View>(R.id.btn_realtime).isSelected = true
        }
    }

    /**
     * Position 0 shows playback and any other value shows real-time. When a fragment with the
     * target tag already exists, the method returns before touching the tab buttons. Otherwise
     * replace swaps out whatever fragment is in the container; for example, clickRealtime while
     * real-time is shown does nothing.
     */
    private fun showFragment(position: Int) {
        showFragmentPosition = position
        if (position == 0) {
            var fragment = fm!!.findFragmentByTag(TAG_PLAYBACK)
            if (fragment != null) {
                return
            }
            // If the fragment does not exist, add it to the fragment manager.
            videoBtnChecked(findViewById<TextView>(R.id.btn_playback))
            fm!!.beginTransaction().replace(
                R.id.fragment_container, PlaybackFragment(),
                TAG_PLAYBACK
            ).commit()
        } else {
            var fragment = fm!!.findFragmentByTag(TAG_REALTIME)
            if (fragment != null) {
                return
            }
            // If the fragment does not exist, add it to the fragment manager.
            videoBtnChecked(findViewById<TextView>(R.id.btn_realtime))
            fm!!.beginTransaction().replace(
                R.id.fragment_container, RealTimeFragment(),
                TAG_REALTIME
            ).commit()
        }
    }

    /**
     * When the record status is 1, back opens the stop prompt with type 5, and a confirmed,
     * successful stop calls this method again. Otherwise a container fragment that implements
     * IPlayerFragment can consume back by returning true.
     */
    override fun onBackPressed() {
        if (deviceRecordVideoViewModel != null && deviceRecordVideoViewModel!!.getRecordStatus() == 1) {
            exitRecordVideoUi(5)

            return
        }
        val fragment = fm!!.findFragmentById(R.id.fragment_container)

        if (fragment is IPlayerFragment) {
            if (fragment.onBackPressed()) {
                return
            }
        }

        super.onBackPressed()
    }

    /**
     * Matches the clicked view by identity against each registered view, looked up again by id on
     * every click.
     */
    override fun onClick(v: View) {
        if (v === findViewById<View>(R.id.tv_info)) {
            clickInfo()
        } else if (v === findViewById<View>(R.id.tv_set)) {
            clickSet()
        } else if (v === findViewById<View>(R.id.btn_playback)) {
            clickPlayback()
        } else if (v === findViewById<View>(R.id.btn_realtime)) {
            clickRealtime()
        } else if (v === findViewById<View>(R.id.btn_device_album)) {
            clickDeviceAlbum()
        } else if (v === findViewById<View>(R.id.btn_adas)) {
            clickAdas()
        } else if (v === findViewById<View>(R.id.btn_dms)) {
            ToastUtil.shortToast(this, "暂不实现")
        }
    }

    private fun insertOrUpdateDevice(deviceEntity: DeviceEntity): Completable {
        return viewModel.insertOrUpdateDevice(deviceEntity)
    }

    /**
     * Starts the version-check service with the device ID, the entity's publicKey passed as the
     * session value, and the reported version.
     */
    private fun checkDeviceVersion(deviceEntity: DeviceEntity) {
        val deviceID = deviceEntity.deviceID
        val sess = deviceEntity.publicKey
        val version = deviceEntity.version
        CheckDeviceVersionService.startCheckDeviceVersionService(
            this,
            deviceID,
            sess,
            version
        )
    }

    private fun clickSet() {
        // The stop prompt appears only if the record status is 1 and the websocket is connected;
        // in any other case the settings screen opens directly.
        if (deviceRecordVideoViewModel != null && deviceRecordVideoViewModel!!.getRecordStatus() == 1 && DeviceWebSocketManager.getInstance(
                this
            ).isWebSocketConnected
        ) {
            // Code 1 tells parseStopRecordVideo to open settings once the stop succeeds.
            exitRecordVideoUi(1)
            return
        }

        clickSetRealLogic()
    }

    private fun clickSetRealLogic() {
        val intent = Intent(this, DeviceSettingsActivity::class.java)
        startActivity(intent)
    }

    private fun clickPlayback() {
        if (deviceRecordVideoViewModel != null && deviceRecordVideoViewModel!!.getRecordStatus() == 1 && DeviceWebSocketManager.getInstance(
                this
            ).isWebSocketConnected
        ) {
            // Code 2 replays the switch to the playback fragment after a successful stop.
            exitRecordVideoUi(2)
            return
        }
        clickPlaybackRealLogic()
    }

    private fun clickPlaybackRealLogic() {
        showFragment(0)
    }

    private fun clickDeviceAlbum() {
        if (deviceRecordVideoViewModel != null && deviceRecordVideoViewModel!!.getRecordStatus() == 1 && DeviceWebSocketManager.getInstance(
                this
            ).isWebSocketConnected
        ) {
            // Code 3 replays opening the album after a successful stop.
            exitRecordVideoUi(3)
            return
        }
        clickDeviceAlbumRealLogic()
    }

    private fun clickDeviceAlbumRealLogic() {
        val intent = Intent(this, NewDeviceAlbumActivity::class.java)
        startActivity(intent)

    }

    private fun clickAdas() {
        if (deviceRecordVideoViewModel != null && deviceRecordVideoViewModel!!.getRecordStatus() == 1 && DeviceWebSocketManager.getInstance(
                this
            ).isWebSocketConnected
        ) {
            // Code 4 replays opening the ADAS settings after a successful stop.
            exitRecordVideoUi(4)
            return
        }
        clickAdasRealLogic()
    }

    private fun clickAdasRealLogic() {
        val intent = Intent(this, AdasSettingsActivity::class.java)
        startActivity(intent)
    }

    private fun clickRealtime() {
        showFragment(1)
    }

    private fun viewModelInit() {
        // Uses the default factory with this activity as owner, so anything that requests this
        // view model scoped to the activity gets the same instance.
        deviceRecordVideoViewModel = ViewModelProviders.of(this).get(
            DeviceRecordVideoViewModel::class.java
        )

        Logger.i(TAG, "deviceRecordVideoViewModel : $deviceRecordVideoViewModel")
        // Delivery follows this activity's lifecycle, and every emitted stop result goes to
        // parseStopRecordVideo.
        deviceRecordVideoViewModel!!.stopRecordVideoLiveData.observe(this) { parseStopRecordVideo(it) }
        DeviceLogManager.getInstance().requestDeviceUpgradeLogsAndUpload(this)
        // The log upload runs on the io scheduler, and its completion or error is only logged.
        disposable.add(
            viewModel.postDeviceLogsToWeb(viewModel.getDeviceId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.i(TAG, "postDeviceLogsToWeb-onComplete")
                }) { throwable ->
                    Logger.e(
                        TAG,
                        "postDeviceLogsToWeb-onError:" + throwable.message
                    )
                })

        // Before each current-device emission is stored, the SSID of the currently connected Wi-Fi
        // is written into it; the same entity then starts the version check.
        disposable.add(viewModel.getCurrentDevice()
            .map { deviceEntity: DeviceEntity ->
                deviceEntity.ssid = NetUtil.getConnectWifiSsid(this)
                deviceEntity
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { deviceEntity ->
                insertOrUpdateDevice(deviceEntity).subscribe()
                checkDeviceVersion(deviceEntity)
            })
    }

    /**
     * Only the unformatted status opens the format prompt; any other status makes the banner tap
     * do nothing.
     */
    private fun clickInfo() {
        val sdcardStatus = DeviceManager.getInstance().sdcardStatus
        if ("unformatted" == sdcardStatus) {
            showInitSdcardDialog()
        }
    }

    /**
     * Holds the most recent format prompt so onPause can dismiss it. Each call to
     * showInitSdcardDialog replaces the reference.
     */
    var initSdcardDialog: Dialog? = null


    private fun showInitSdcardDialog() {
        // Back can cancel the prompt but a touch outside cannot. Confirm closes it and starts
        // formatting through initSdcard.
        initSdcardDialog = QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.please_format_sdcard)
            .addAction(R.string.cancel) { dialog, index -> dialog.dismiss() }
            .addAction(R.string.confirm) { dialog, index ->
                dialog.dismiss()
                initSdcard()
            }
            .show()
    }

    @SuppressLint("CheckResult")
    private fun initSdcard() {
        // The loading dialog is closed on both the success path and the error path before the
        // result message is shown.
        loadingDialog = showLoadingDialog(this)
        viewModel.initSdcard().observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { responseHttpResponse ->
                    dismissDialog(loadingDialog)
                    Logger.i(
                        "StorageManagementActivity",
                        "initSdcard-response:" + Gson().toJson(
                            responseHttpResponse
                        )
                    )
                    // Code 0 shows success, and 50000 and 53003 each get a fixed message. Any
                    // other code is shown with its value, so a code of 7 shows 失败，code=7.
                    if (responseHttpResponse.code == 0) {
                        hintMessage(this, "成功")
                    } else if (responseHttpResponse.code == 50000) {
                        hintMessage(this, "code == 50000，其他内部错误")
                    } else if (responseHttpResponse.code == 53003) {
                        hintMessage(this, "code == 53003，其他内部错误")
                    } else {
                        hintMessage(this, "失败，code=" + responseHttpResponse.code)
                    }
                }) { e ->
                Logger.e(
                    "StorageManagementActivity",
                    "initSdcard-throwable:" + e.message
                )
                dismissDialog(loadingDialog)
                hintMessage(this, "请求错误：" + e.message)
            }
    }

    /*
   引导层
     */
    private fun showGuide() {
        // First of four guide steps chained through onDismiss: settings, playback, ADAS, then
        // album. Dismissing the last step calls showCameraAdjustAlertIfNeeded.
        val builder = GuideBuilder()
        builder.setTargetView(findViewById(R.id.tv_set)).setAlpha(150).setHighTargetCorner(
            10
        ).setHighTargetPadding(15)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {
                    showGuide1()
                }
            })
            .addComponent(SimpleComponent())
        val controller = builder.createGuide()
        controller.show(this)
    }

    /*
    引导层
      */
    private fun showGuide1() {
        val builder = GuideBuilder()
        builder.setTargetView(
            findViewById(R.id.btn_playback)
        ).setAlpha(150).setHighTargetCorner(10).setHighTargetPadding(15)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {
                    showGuide2()
                }
            })
            .addComponent(PlaybackComponent())
        val controller = builder.createGuide()
        controller.show(this)
    }

    /*
   引导层
     */
    private fun showGuide2() {
        val builder = GuideBuilder()
        // The ADAS and album steps use a highlight padding of 0, while the first two steps use 15.
        builder.setTargetView(findViewById(R.id.btn_adas)).setAlpha(150)
            .setHighTargetCorner(10).setHighTargetPadding(0)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {
                    showGuide3()
                }
            })
            .addComponent(TextComponent(getString(R.string.adas_hint)))
        val controller = builder.createGuide()
        controller.show(this)
    }

    private fun showGuide3() {
        val builder = GuideBuilder()
        builder.setTargetView(
            findViewById(R.id.btn_device_album)
        ).setAlpha(150)
            .setHighTargetCorner(10).setHighTargetPadding(0)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {
                    // Ends the chain. deviceMainGuide was stored as true before the first step, so
                    // the calibration alert can appear now.
                    showCameraAdjustAlertIfNeeded()
                }
            })
            .addComponent(AlbumComponent())
        val controller = builder.createGuide()
        controller.show(this)
    }

    override fun onWsConnectedEvent(event: WsConnectedEvent) {
        super.onWsConnectedEvent(event)
    }

    override fun onWsClosedEvent(event: WsDisconnectedEvent) {
        super.onWsClosedEvent(event)
    }

    override fun onWsFailedEvent(event: WsFailedEvent) {
        super.onWsFailedEvent(event)
    }

    /**
     * Parses each message twice: first as BaseDeviceWsMessage to read its type, then, for SDCARD,
     * as SdcardMessage to read its status. That status drives the same UI update that onResume
     * performs.
     */
    override fun onWsReceivedMessageEvent(event: WsReceivedMessageEvent?) {
        super.onWsReceivedMessageEvent(event)
        val baseDeviceWsMessage = Gson().fromJson(event?.message, BaseDeviceWsMessage::class.java)
        if (baseDeviceWsMessage.type == BaseDeviceWsMessage.SDCARD) {
            val sdcardMessage = Gson().fromJson(event?.message, SdcardMessage::class.java)
            val sdcardStatus = sdcardMessage.status
            sdcardStatusUi(sdcardStatus)
        }
    }
    private fun stopRecordVideo() {
        // The live view shares this view model, so the stop does not need it to be shown.
        deviceRecordVideoViewModel?.stopRecordVideo(this)
    }

    /**
     * Replays the saved action only when the load succeeded and the response code is 0; a failed
     * stop leaves the screen as it is. The type is reset to 0 in every case that gets past the
     * null check. For example, tapping the album while recording, confirming, and receiving code 0
     * opens the album without checking the record status again.
     */
    private fun parseStopRecordVideo(stopResponse: LoadDataResult<HttpResponse<Any>>?) {
        Logger.i(TAG,"parseStopRecordVideo")
        if (null==stopResponse){
            return
        }
        if (stopResponse.isLoadSuccess() && stopResponse.result.code==0){
            if (null!=stopRecordVideoType &&stopRecordVideoType==1){
                clickSetRealLogic()
            }else if (null!=stopRecordVideoType && stopRecordVideoType==2){
                clickPlaybackRealLogic()
            }else if (null!=stopRecordVideoType && stopRecordVideoType==3){
                clickDeviceAlbumRealLogic()
            }else if (null!=stopRecordVideoType && stopRecordVideoType==4){
                clickAdasRealLogic()
            }else if (null!=stopRecordVideoType && stopRecordVideoType==5){
                // Runs back again. If the record status is still 1, onBackPressed shows the stop
                // prompt again rather than leaving.
                onBackPressed()
            }
        }
        stopRecordVideoType = 0
    }

    /**
     * An empty or null status leaves the UI unchanged. ok and format_ok hide the banner and enable
     * playback and the album. Any other status shows the banner and disables both buttons, with
     * banner text set only for the five listed values; unformatted also opens the format prompt.
     */
    override fun sdcardStatusUi(sdcardStatus: String?) {
        //硬盘状态
        if (TextUtils.isEmpty(sdcardStatus)){
            return
        }
        if ("ok" == sdcardStatus ||  "format_ok" == sdcardStatus ) {
            findViewById<View>(R.id.tv_info).visibility = View.GONE
            findViewById<View>(R.id.btn_playback).isEnabled = true
            findViewById<View>(R.id.btn_device_album).isEnabled = true
        } else {
            findViewById<View>(R.id.tv_info).visibility = View.VISIBLE
            findViewById<View>(R.id.btn_playback).isEnabled = false
            findViewById<View>(R.id.btn_device_album).isEnabled = false
            if ("error" == sdcardStatus) {
                findViewById<TextView>(R.id.tv_info).setText(R.string.sdcard_error)
            } else if ("absent" == sdcardStatus) {
                findViewById<TextView>(R.id.tv_info).setText(R.string.without_sdcard)
            } else if ("formating" == sdcardStatus) {
                findViewById<TextView>(R.id.tv_info).setText(R.string.sdcard_formatting)
            } else if ("format_fail" == sdcardStatus) {
                findViewById<TextView>(R.id.tv_info).setText(R.string.sdcard_format_fail)
            } else if ("unformatted" == sdcardStatus) {
                findViewById<TextView>(R.id.tv_info).setText(R.string.sdcard_unformatted)
                showInitSdcardDialog()
            }
            //回放页面不可用，若当前在回放页面则切换到实时页面
            if (showFragmentPosition==0){
                showFragment(1)
            }
        }
    }

    override fun exitRecordVideoUi(type:Int) {
        // Cancel closes the prompt and leaves stopRecordVideoType unchanged. Confirm closes it,
        // requests the stop, and saves the type code for parseStopRecordVideo to read when the
        // result arrives.
        quitRecordVideoDialog = QMUIDialog.MessageDialogBuilder(this)
            .setMessage(getString(R.string.exit_record_video_if_leave_realtime))
            .addAction(R.string.cancel) { dialog, index ->
                if (null!= dialog){
                    dialog.dismiss()
                }
            }
            .addAction(R.string.confirm) { dialog, index ->
                if (null!= dialog){
                    dialog.dismiss()
                }
                stopRecordVideo()
                stopRecordVideoType = type
            }
            .show()

    }

    companion object {
        private const val TAG = "DeviceMainActivity"
        /**
         * showFragment looks up these tags to tell whether the requested fragment is already in
         * the fragment manager.
         */
        private const val TAG_PLAYBACK = "PlaybackFragment"
        private const val TAG_REALTIME = "RealTimeFragment"
    }

    /**
     * Returns the injected dispatcher so that components asking this activity for an injector
     * receive their dependencies.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }
}
