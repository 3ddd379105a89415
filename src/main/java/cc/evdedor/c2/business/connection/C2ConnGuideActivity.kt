/*
 * The guide shows which camera to join, or a new-camera text when no id was passed, and offers the
 * Wi-Fi settings and a connect button. Connecting runs ConnViewModel.connect on the IO dispatcher.
 * It reads the camera's uuid, stores it as a C2L DeviceEntity and makes it DeviceManager's current
 * camera. The screen then either shows a failure toast, or opens C2MainActivity with the uuid and
 * finishes.
 */
package cc.evdedor.c2.business.connection

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.data.AppDatabase
import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c2.BaseViewModel
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c2.C2MainActivity
import cc.evdedor.c2.DeviceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Asks the user to join the C2 camera's Wi-Fi, then connects: the camera's uuid is its id, the
 * camera is stored and its main screen opens.
 */
class C2ConnGuideActivity : C2BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithToolbar(R.layout.activity_wifi_connection_guide, R.string.connect_device)
        // Null when the guide is for a new camera; then any camera's uuid is accepted.
        val deviceId = intent.getStringExtra(EXTRA_DEVICE_ID)
        findViewById<TextView>(R.id.tv_guide).text =
            if (deviceId == null) getString(R.string.wifi_guide_new) else getString(R.string.wifi_guide, deviceId)
        val viewModel = ViewModelProvider(this)[ConnViewModel::class.java]
        viewModel.loadStatusLiveData.observe(this) { showLoadStatus(it) }
        viewModel.deviceLiveData.observe(this) { device ->
            if (device == null) {
                ToastUtil.shortToast(this, R.string.c2_connect_fail)
                return@observe
            }
            ToastUtil.shortToast(this, R.string.device_connected_tip)
            startActivity(Intent(this, C2MainActivity::class.java).putExtra("uuid", device.deviceID))
            finish()
        }
        findViewById<TextView>(R.id.btn_wifi_settings).setOnClickListener { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
        findViewById<TextView>(R.id.btn_connect).setOnClickListener { viewModel.connect(deviceId) }
    }

    class ConnViewModel(application: Application) : BaseViewModel(application) {
        /**
         * The camera connected to, or null when none answered or it is not the one asked for.
         */
        val deviceLiveData = MutableLiveData<DeviceEntity?>()

        fun connect(deviceId: String?) {
            viewModelScope.launch(Dispatchers.IO) {
                loading()
                val connected = try {
                    // A missing UUID line makes the !! throw, which lands in the catch and posts
                    // null like any other failure.
                    val uuid = valueOf(settingRepository.getUUID(), "Camera.menu.UUID")!!
                    // Example: asked for camera A while the phone is on camera B's Wi-Fi, nothing
                    // is stored and the screen shows the failure toast.
                    if (deviceId != null && deviceId != uuid) throw IllegalStateException("camera $uuid is not $deviceId")
                    val device = DeviceEntity()
                    device.deviceID = uuid
                    device.deviceModel = "C2L"
                    AppDatabase.getInstance(getApplication()).deviceDao().insertOrUpdate(device)
                    // The current camera is set only after the database write has succeeded.
                    DeviceManager.getInstance().currentDevice = device
                    device
                } catch (e: Exception) {
                    null
                }
                // The loading dialog is dismissed before the result is posted, for success and
                // failure alike.
                unloading()
                deviceLiveData.postValue(connected)
            }
        }
    }

    companion object {
        const val EXTRA_DEVICE_ID = "deviceId"
    }
}
