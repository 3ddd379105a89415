package cc.evdedor.c2.business.file

import android.content.Context
import cc.evdedor.base.util.FileUtil
import cc.evdedor.c1.App
import cc.evdedor.c2.business.file.download.FileDownloader

/**
 * Where the C2 camera's files go on the phone: downloading in the app's folder, then in the album
 * of their kind (videos with the warnings, photos with the snapshots).
 */
object FileHelper {
    fun getStoreType(type: FileTypeAdapter.Type) =
        if (type == FileTypeAdapter.Type.Photo) FileDownloader.StoreType.MyVp else FileDownloader.StoreType.Adas

    fun albumDir(context: Context, storeType: FileDownloader.StoreType): java.io.File =
        if (storeType == FileDownloader.StoreType.Adas) cc.evdedor.c1.FileHelper.deviceAdasVideoDir(context)
        else cc.evdedor.c1.FileHelper.deviceMyVpVideoDir(context)

    fun isDownloadFinish(file: File, storeType: FileDownloader.StoreType) =
        java.io.File(albumDir(App.instance, storeType), FileUtil.getSimpleFileName(file.name)!!).exists()

    fun downloadDir(context: Context): java.io.File? = context.getExternalFilesDir("c2_download")
}
