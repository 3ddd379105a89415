/*
 * Stores album file records through the database DAO and reads them back as AlbumFile objects,
 * with every DAO call subscribed on the IO scheduler. Each record keeps the file path plus the
 * runtime class simple name, which the converter later uses to rebuild an image or a video.
 */
package cc.evdedor.c1.album

import cc.evdedor.c1.data.AppDatabase

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AlbumRepository @Inject constructor(private val appDatabase: AppDatabase) {

    fun insert(albumFile: AlbumFile): Completable =
        appDatabase.albumFileDao().insert(
            AlbumFileEntity(albumFile.file, albumFile::class.java.simpleName)
        ).subscribeOn(Schedulers.io())

    fun delete(file: String): Completable =
        appDatabase.albumFileDao().delete(file).subscribeOn(
            Schedulers.io()
        )

    fun getSnapshots(): Single<List<AlbumFile>> =
        appDatabase.albumFileDao().snapshots.subscribeOn(Schedulers.io()).map(converter)

    fun getEmergencyVideoClips(): Single<List<AlbumFile>> =
        appDatabase.albumFileDao().emergencyVideoClips.subscribeOn(Schedulers.io()).map(converter)

    // Entities whose type is the AlbumImage class name become images, all others videos
    private val converter: (List<AlbumFileEntity>) -> List<AlbumFile> = {
        it.map {
            if (it.type == AlbumImage::class.java.simpleName)
                AlbumImage(it.absolutePath)
            else
                AlbumVideo(it.absolutePath)
        }.toList()
    }
}
