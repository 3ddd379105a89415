/*
 * View model for the device album that forwards listing and deletion of device files to the
 * devices repository and saves entities through the downloads repository, returning each
 * repository's Rx stream without adding logic of its own.
 */
package cc.evdedor.c1.device.album

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.data.DeviceDirectory
import cc.evdedor.c1.device.data.DeviceFile
import cc.evdedor.c1.device.data.DeviceFileEntity
import cc.evdedor.c1.device.data.DevicesRepository

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

class DeviceAlbumViewModel @Inject constructor(private val downloadsRepository: DownloadsRepository, private val devicesRepository: DevicesRepository) : ViewModel() {
  /**
   * A null path is passed on unchanged, and the repository decides how to read it.
   */
  fun list(path:DeviceDirectory?): Single<List<DeviceFile>>{
      return devicesRepository.list(path)
  }

  fun delete(fileIds: List<String>?): Completable = devicesRepository.delete(fileIds)

  /**
   * The Completable returned here already subscribes on the io scheduler, as
   * DownloadsRepository.insert sets that.
   */
  fun insertIntoDownloadsRepository(deviceFile:DeviceFileEntity):Completable{
      return downloadsRepository.insert(deviceFile)
  }
}
