/*
 * Forwards album queries and deletions to AlbumRepository and download-task calls to
 * DownloadsRepository, returning the Rx types unchanged for the caller to subscribe to and
 * schedule.
 */
package cc.evdedor.c1.album

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.album.DownloadsRepository
import cc.evdedor.c1.device.data.DeviceFileEntity

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File

import javax.inject.Inject

class AlbumViewModel @Inject constructor(
    private val repository: AlbumRepository,
    private val downloadsRepository: DownloadsRepository
) : ViewModel() {

    /**
     * The file on disk is deleted only after the database row is removed, so a failed row delete
     * leaves the file in place; the result of File.delete is ignored.
     */
    fun deleteFromAlbumRepository(file: String): Completable = repository.delete(file).doOnComplete(
        { File(file).delete() }
    )

    fun deleteTaskFromDownloadsRepository(absolutePath: String): Completable = downloadsRepository.delete(absolutePath)

    fun getSnapshots(): Single<List<AlbumFile>> = repository.getSnapshots()

    fun getEmergencyVideoClips(): Single<List<AlbumFile>> = repository.getEmergencyVideoClips()

    fun getAllTasks(): Single<List<DeviceFileEntity>> =
        downloadsRepository.query()
}
