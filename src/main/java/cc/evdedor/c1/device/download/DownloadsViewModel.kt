/*
 * Exposes the downloads repository to the UI as two Rx Single queries: one for all stored download
 * records and one for a single record looked up by its URL.
 */
package cc.evdedor.c1.device.download

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.album.DownloadsRepository
import cc.evdedor.c1.device.data.DeviceFileEntity

import io.reactivex.Single

import javax.inject.Inject

class DownloadsViewModel @Inject constructor(
    private val downloadsRepository: DownloadsRepository
) : ViewModel() {
    fun getAllTasks(): Single<List<DeviceFileEntity>> {
        return downloadsRepository.query()
    }

    fun getTaskByUrl(url: String): Single<DeviceFileEntity> {
        return downloadsRepository.query(url)
    }
}
