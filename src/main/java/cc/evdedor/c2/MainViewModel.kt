package cc.evdedor.c2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.Logger
import cc.evdedor.c2.business.HttpResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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

    fun getSdCardStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                get("Camera.Menu.SDStatus")?.let { sdCardStatusLiveData.postValue(it.toInt()) }
            } catch (e: Exception) {
                Logger.e("MainViewModel", "getSdCardStatus: ${e.message}")
            }
        }
    }

    fun lockVideo() = set(null, "Video", "rec_short")

    fun setWatermark(on: Boolean) = set(null, "Camera.Menu.Watermark", if (on) "ON" else "OFF")

    fun setupDeviceTime() = set(null, "TimeSettings", SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Date()))
}
