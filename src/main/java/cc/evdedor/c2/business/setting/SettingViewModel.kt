package cc.evdedor.c2.business.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The C2 camera's settings and versions.
 */
class SettingViewModel : ViewModel() {
    val getFWVersionLiveData = MutableLiveData<String>()
    val getAdasVersionLiveData = MutableLiveData<String>()

    /**
     * The value the camera answers for a property ("key=value" lines), or null.
     */
    private suspend fun get(property: String): String? {
        val response = SettingApi.api.config(mapOf("action" to "get", "property" to property))
        if (!response.isSuccessful) return null
        return response.body()?.string()?.split("\n")
            ?.firstOrNull { it.startsWith("$property=") }
            ?.substringAfter("=")?.trim()
    }

    private fun load(property: String, result: MutableLiveData<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                get(property)?.let { result.postValue(it) }
            } catch (e: Exception) {
                Logger.e("SettingViewModel", "get $property: ${e.message}")
            }
        }
    }

    fun getFWVersion() = load("Camera.Menu.FWversion", getFWVersionLiveData)

    fun getAdasVersion() = load("ADAS.version", getAdasVersionLiveData)
}
