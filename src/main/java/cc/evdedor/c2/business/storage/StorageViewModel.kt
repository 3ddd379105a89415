/*
 * Reads the card's total and free bytes from the camera on an IO coroutine, formatting first when
 * asked, and posts the result or null.
 */
package cc.evdedor.c2.business.storage

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.Logger
import cc.evdedor.c2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The camera's SD card: its size and free space.
 */
class StorageViewModel(application: Application) : BaseViewModel(application) {
    val storageInfoLiveData = MutableLiveData<StorageInfo?>()

    /**
     * Empties the card, then reads it again.
     */
    fun formatSdCard() = getStorageInfo(true)

    fun getStorageInfo() = getStorageInfo(false)

    private fun getStorageInfo(format: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            loading()
            try {
                // A refused format skips the reads, so the screen gets null instead of the old
                // sizes.
                if (format && !call("action" to "set", "property" to "SD", "value" to "format").isSuccessful) throw IllegalStateException("format refused")
                // A missing or non-numeric answer throws here and ends as null, like any other
                // error.
                val total = get("Camera.Menu.SDTotal")!!.toLong()
                storageInfoLiveData.postValue(StorageInfo(total, get("Camera.Menu.SDFree")!!.toLong()))
            } catch (e: Exception) {
                Logger.e("StorageViewModel", "getStorageInfo: ${e.message}")
                storageInfoLiveData.postValue(null)
            }
            // Reached after success and after a caught error alike.
            unloading()
        }
    }
}
