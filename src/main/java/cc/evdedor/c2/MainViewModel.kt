package cc.evdedor.c2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cc.evdedor.c2.business.HttpResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The C2 main screen's calls: the rear camera, the SD card, locking a clip and the camera's clock.
 */
class MainViewModel(application: Application) : BaseViewModel(application) {
    val rearCameraStatusLiveData = MutableLiveData<HttpResult>()
    val formatSdCardLiveData = MutableLiveData<HttpResult>()

    /**
     * 0 the card is fine, 1 or 2 the camera's warnings about it.
     */
    val sdCardStatusLiveData = MutableLiveData<Int>()

    fun getRearCameraStatus() = send(rearCameraStatusLiveData, "action" to "get", "property" to "Camera.Menu.RearStarus")

    fun formatSdCard() = set(formatSdCardLiveData, "SD", "format")

    fun getSdCardStatus() = load("Camera.Menu.SDStatus", sdCardStatusLiveData) { it.toInt() }

    fun lockVideo() = send(null) { settingRepository.recordVideo() }

    fun setWatermark(on: Boolean) = set(null, "Camera.Menu.Watermark", if (on) "ON" else "OFF")

    fun setupDeviceTime() = set(null, "TimeSettings", SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Date()))
}
