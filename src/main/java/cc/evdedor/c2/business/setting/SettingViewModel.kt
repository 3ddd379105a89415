/*
 * Sends reads and writes of the camera's menu properties through base-class helpers. Each answer
 * goes to a LiveData of its own, so the screen can observe every action separately. Writes name a
 * property and a value, reads only a property.
 */
package cc.evdedor.c2.business.setting

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cc.evdedor.c2.BaseViewModel
import cc.evdedor.c2.business.HttpResult

/**
 * The C2 camera's settings and versions.
 */
class SettingViewModel(application: Application) : BaseViewModel(application) {
    val getFWVersionLiveData = MutableLiveData<String>()
    val getAdasVersionLiveData = MutableLiveData<String>()
    val getSettingsLiveData = MutableLiveData<HttpResult>()
    val setVolumeLiveData = MutableLiveData<HttpResult>()
    val setVideoResLiveData = MutableLiveData<HttpResult>()
    val factoryResetLiveData = MutableLiveData<HttpResult>()
    val formatSdcardLiveData = MutableLiveData<HttpResult>()
    val parkingMonitorLiveData = MutableLiveData<HttpResult>()
    val getParkingMonitorLiveData = MutableLiveData<String>()
    val voiceControlLiveData = MutableLiveData<HttpResult>()
    val recordAudioLiveData = MutableLiveData<HttpResult>()

    fun getFWVersion() = load("Camera.Menu.FWversion", getFWVersionLiveData) { it }

    fun getAdasVersion() = load("ADAS.version", getAdasVersionLiveData) { it }

    /**
     * The wildcard asks for every Camera.Menu property in one answer.
     */
    fun getSettings() = send(getSettingsLiveData, "action" to "get", "property" to "Camera.Menu.*")

    fun setVolume(volume: Int) = set(setVolumeLiveData, "Camera.Menu.Volume", volume.toString())

    /**
     * Sends the camera's own string, for example "1080P30", not the enum name.
     */
    fun setVideoRes(resolution: SelectResolution) = set(setVideoResLiveData, "Camera.Menu.VideoRes", resolution.value)

    fun factoryReset() = set(factoryResetLiveData, "FactoryReset", "reset")

    fun formatSdcard() = set(formatSdcardLiveData, "SD", "format")

    /**
     * 0 off, 1 to 3 low to high; the camera's levels are OFF, LEVEL0, LEVEL2 and LEVEL4, and the
     * one set is read back once the camera has answered the set.
     */
    fun parkingMonitor(level: Int) = send(parkingMonitorLiveData) {
        // level indexes PARKING_LEVELS and must be 0 to 3; 2 sends "LEVEL2".
        call("action" to "set", "property" to "Camera.Menu.ParkingMonitor", "value" to PARKING_LEVELS[level])
            .also { load("Camera.Menu.ParkingMonitor", getParkingMonitorLiveData) { it } }
    }

    /**
     * Unlike the other writes, this one is given no LiveData to report into.
     */
    fun timelapseRecord(value: String) = set(null, "Camera.Menu.TimelapsePowerOff", value)

    /**
     * On is the empty value, as the settings screen reads it.
     */
    fun voiceControl(on: Boolean) = set(voiceControlLiveData, "Camera.Menu.SpeechRecognition", if (on) "" else "OFF")

    /**
     * Same encoding as voiceControl: on sends an empty value, off sends "OFF".
     */
    fun recordAudio(on: Boolean) = set(recordAudioLiveData, "Camera.Menu.SoundRecord", if (on) "" else "OFF")

    companion object {
        // Exactly four entries, one for each level from 0 to 3.
        private val PARKING_LEVELS = arrayOf("OFF", "LEVEL0", "LEVEL2", "LEVEL4")
    }
}
