/*
 * Saves and looks up downloaded device file entities through Room as Rx streams. Inserts, lookups
 * by url, listing and deletes use a separate Room database named "gallery", and each of them
 * subscribes on the io scheduler. The singleton holds one instance of that database for the whole
 * app.
 */
package cc.evdedor.c1.device.album

import androidx.room.Room

import cc.evdedor.c1.App
import cc.evdedor.c1.data.AppDatabase
import cc.evdedor.c1.device.data.DeviceFileEntity

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadsRepository @Inject constructor(private val appDatabase: AppDatabase) {
  /**
   * Built when the singleton is created, using App.instance as the context.
   */
  private var mediaDatabase: MediaDatabase =
      Room.databaseBuilder(App.instance, MediaDatabase::class.java, "gallery")
          .build()

  fun insert(deviceFile: DeviceFileEntity): Completable {
    return mediaDatabase.deviceFileDao().insert(deviceFile)
        .subscribeOn(Schedulers.io())
  }

  /**
   * Unlike the other methods, this reads the injected appDatabase and sets no scheduler, so it
   * runs wherever the caller subscribes.
   */
  fun getDownloads(): Single<List<DeviceFileEntity>> {
    return appDatabase.deviceFileDao().all
  }

  fun query(url: String): Single<DeviceFileEntity> {
    return mediaDatabase.deviceFileDao().getTaskByUrl(url).subscribeOn(Schedulers.io())
  }

  fun query(): Single<List<DeviceFileEntity>> {
    return mediaDatabase.deviceFileDao().all.subscribeOn(Schedulers.io())
  }

  fun delete(absolutePath: String):Completable {
    return mediaDatabase.deviceFileDao().delete(absolutePath).subscribeOn(Schedulers.io())
  }
}
