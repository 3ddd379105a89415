/*
 * Passes device operations from DevicesRepository, and one insert into DownloadsRepository, to
 * callers as Rx streams, adding thread scheduling to some of them. getCurrentDevice subscribes on
 * the IO scheduler. The live stream URL, photo capture and photo download also deliver results on
 * the main thread, while recordVideo only moves delivery to the main thread. downloadPhoto is the
 * only call that does local work: it writes the fetched bytes to a temp file, moves that file to a
 * unique timestamped path and asks the media scanner to index it.
 */
package cc.evdedor.c1.device.main

import android.content.Context
import android.media.MediaScannerConnection
import androidx.lifecycle.ViewModel
import cc.evdedor.base.util.DateUtil
import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.FileHelper
import cc.evdedor.c1.device.album.DownloadsRepository
import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c1.device.data.DeviceFileEntity
import cc.evdedor.c1.device.data.DeviceFileResponse
import cc.evdedor.c1.device.data.DeviceLogFromWeb
import cc.evdedor.c1.device.data.DevicesRepository
import cc.evdedor.c1.device.data.UpgradeLog
import cc.evdedor.c1.device.settings.SettingsResponse
import cc.evdedor.c1.deviceNew.main.TakePhotoResponse
import cc.evdedor.c1.net.HttpResponse
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import javax.inject.Inject

class DeviceMainViewModel @Inject constructor(
  private val downloadsRepository: DownloadsRepository,
  private val devicesRepository: DevicesRepository
) : ViewModel() {
  private val disposable = CompositeDisposable()

  fun getCurrentDevice(): Single<DeviceEntity> {
    return devicesRepository.getDevice().subscribeOn(Schedulers.io())
  }

  fun insertOrUpdateDevice(deviceEntity: DeviceEntity): Completable {
    return devicesRepository.insertOrUpdateDevice(deviceEntity)
  }

  fun getDeviceSettings(): Single<SettingsResponse> {
    return devicesRepository.getDeviceSettings()
  }

  override fun onCleared() {
    disposable.clear()
  }

  fun getDeviceId(): String {
    return devicesRepository.getDeviceId()
  }

  fun getLiveStreamUrl(): Single<String> {
    return devicesRepository.getLiveStreamUrl()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  fun takePhoto(): Single<HttpResponse<TakePhotoResponse>> {
    return devicesRepository.takePhoto()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Emits true only when both the stream save and the move succeed; a failed save returns false at
   * once and skips the move and the scan.
   */
  fun downloadPhoto(context: Context, url: String?): Single<Boolean> {
    val dir = FileHelper.takePhotoDir(context)
    val fileName = FileHelper.deviceTakePhotoFilename()
    val file = File(dir, fileName)
    // If the name from deviceTakePhotoFilename already exists, the old file is deleted before the
    // new bytes are saved into it.
    if (file.exists()) {
      file.delete()
    }
    return devicesRepository.downloadPhoto(url)
        .map {
          val ret = FileUtil.saveInputSteamToFile(it.byteStream(), file.absolutePath)
          if (!ret) {
            ret
          } else {
            val filepath = photoPath(context)
            // The scan runs through also, so it is requested whether or not fileMove reports
            // success.
            val fileMove = FileUtil.fileMove(file.absolutePath, filepath).also {
              notifyMediaStoreScan(context, filepath)
            }
            fileMove
          }
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Builds a name from the current time to the second, inside the directory returned by
   * deviceMyVpVideoDir.
   */
  private fun photoPath(context: Context): String {
    var strTime = DateUtil.date2PatternStr(Date(), "yyyy-MM-dd HH:mm:ss")
    var srcFile = File(FileHelper.deviceMyVpVideoDir(context), "$strTime.jpg")
    var index = 1
    // Append a counter to the name until it no longer clashes with an existing file
    while (srcFile.exists()) {
      // The suffix builds on the previous name: if "T.jpg" exists, the loop tries "T 1.jpg", then
      // "T 1 2.jpg", and so on.
      strTime = "$strTime $index"
      srcFile = File(FileHelper.deviceMyVpVideoDir(context), "$strTime.jpg")
      index++
    }
    return srcFile.absolutePath
  }

  /**
   * Registers the file with the media scanner, using a MIME type taken from its path; the
   * completion callback only logs the path and the resulting URI.
   */
  private fun notifyMediaStoreScan(context: Context, filepath: String) {
    MediaScannerConnection
        .scanFile(context, arrayOf(filepath), arrayOf(FileUtil.getMimeTypeByFilepath(filepath)))
        { path, uri ->
          Logger.i("DeviceMainViewModel", "scanFile-onScanCompleted-path : $path,uri : $uri")
        }
  }

  /**
   * Only observeOn is applied here, so the thread the request runs on depends on the repository's
   * Single or on the caller.
   */
  fun recordVideo(op: Int): Single<HttpResponse<*>> {
    return devicesRepository.recordVideo(op)
        .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * No schedulers are applied to this or the calls below, so callers get whatever threading the
   * repository streams use.
   */
  fun playbackVideos(): Single<List<DeviceFileResponse>> {
    return devicesRepository.playbackVideos()
  }

  fun deviceUpgradeLogs(): Single<HttpResponse<List<UpgradeLog>>> {
    return devicesRepository.deviceUpgradeLogs()
  }

  fun uploadDeviceUpgradeLogs(upgradeLogList: List<UpgradeLog>): Single<HttpResponse<*>> {
    return devicesRepository.uploadDeviceUpgradeLogs(upgradeLogList)
  }

  fun setRecordVoice(enabled: Boolean): Completable {
    return devicesRepository.setRecordVoice(enabled)
  }

  /**
   * deviceId may be null and is passed to the repository unchanged.
   */
  fun getDeviceLatestLog(deviceId: String?):Single<HttpResponse<DeviceLogFromWeb>> {
    return devicesRepository.getDeviceLatestLogFromWeb(deviceId)
  }

  fun postDeviceLogsToWeb(deviceId: String?):Completable {
    return devicesRepository.postDeviceLogsToWeb(deviceId)
  }

  /**
   * This is the only method that uses downloadsRepository.
   */
  fun insertIntoDownloadsRepository(deviceFileEntity: DeviceFileEntity):Completable {
    return downloadsRepository.insert(deviceFileEntity)
  }
  fun initSdcard():Single<HttpResponse<Any>> {
    return devicesRepository.initSdcard()
  }
}
