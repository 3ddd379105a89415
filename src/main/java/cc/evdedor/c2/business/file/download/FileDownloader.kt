/*
 * Keeps one app-wide list of download items and runs their transfers on a single background
 * thread, so files move one at a time in queue order. enqueue, resume and delete put work on that
 * thread; pause only changes an item's status, which the running transfer checks after each read.
 * Bytes go to the download folder, a stopped file goes on through an HTTP Range request, and the
 * finished file is renamed into the album folder.
 */
package cc.evdedor.c2.business.file.download

import android.content.Context
import android.content.Intent
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.net.OkHttpClientFactory
import cc.evdedor.c2.business.file.DownloadStatus
import cc.evdedor.c2.business.file.File
import cc.evdedor.c2.business.file.FileDownloadEventReceiver
import cc.evdedor.c2.business.file.FileHelper
import cc.evdedor.c2.business.file.FileTypeAdapter
import java.io.FileOutputStream
import java.util.concurrent.Executors
import okhttp3.Request

/**
 * Downloads the C2 camera's files one after another into the download folder, then moves each
 * into the album of its kind; tells each step by broadcast (FileDownloadEventReceiver). A paused
 * download goes on from where it stopped.
 */
class FileDownloader private constructor(context: Context) {
    enum class StoreType { Adas, MyVp }

    /**
     * filepath, the download folder plus the file's bare name, is the key: enqueue refuses a
     * second item with the same path, and every broadcast names a download by it.
     */
    class DownloadParams(
        val deviceId: String,
        val file: File,
        val downloadDir: String,
        val simpleFileName: String,
        val storeType: StoreType,
        val type: FileTypeAdapter.Type
    ) {
        val filepath get() = "$downloadDir/$simpleFileName"
    }

    class DownloadItem(val downloadParams: DownloadParams) {
        /**
         * Written and read both on the download thread and on callers' threads, hence volatile.
         */
        @Volatile
        var downloadStatus = DownloadStatus.Waiting
        @Volatile
        var progressPre = 0.0
        @Volatile
        var failureMessage: String? = null
    }

    private val context = context.applicationContext
    private val executor = Executors.newSingleThreadExecutor()
    private val items = mutableListOf<DownloadItem>()

    @Synchronized
    fun enqueue(params: DownloadParams) {
        // A path already listed is not added again, whatever its status, finished ones included.
        if (items.any { it.downloadParams.filepath == params.filepath }) return
        val item = DownloadItem(params)
        items.add(item)
        executor.execute { download(item) }
    }

    @Synchronized
    fun getDownloadItems(deviceId: String) = items.filter { it.downloadParams.deviceId == deviceId }

    fun getDownloadFinishCount(deviceId: String) = getDownloadItems(deviceId).count { it.downloadStatus == DownloadStatus.DownloadFinish }

    fun getDownloadTotalCount(deviceId: String) = getDownloadItems(deviceId).size

    fun pause(item: DownloadItem) {
        // Only the status changes; a running transfer leaves its loop at its next read and keeps
        // the partial file for a later resume.
        if (item.downloadStatus == DownloadStatus.Waiting || item.downloadStatus == DownloadStatus.Downloading) item.downloadStatus = DownloadStatus.Pause
    }

    fun resume(item: DownloadItem) {
        if (item.downloadStatus != DownloadStatus.Pause && item.downloadStatus != DownloadStatus.DownloadFailure) return
        item.downloadStatus = DownloadStatus.Waiting
        // Should a second task get queued for the same item, it does nothing, since download
        // returns unless the item is Waiting.
        executor.execute { download(item) }
    }

    /**
     * An unfinished download is dropped with what it has fetched.
     */
    fun delete(item: DownloadItem) {
        if (item.downloadStatus == DownloadStatus.DownloadFinish) return
        pause(item)
        synchronized(this) { items.remove(item) }
        // Runs on the download thread, so the file is deleted only after any transfer of it has
        // ended.
        executor.execute {
            java.io.File(item.downloadParams.filepath).delete()
            send(FileDownloadEventReceiver.ACTION_CANCEL, item)
        }
    }

    private fun download(item: DownloadItem) {
        if (item.downloadStatus != DownloadStatus.Waiting) return
        val params = item.downloadParams
        val target = java.io.File(params.filepath)
        item.downloadStatus = DownloadStatus.Downloading
        send(FileDownloadEventReceiver.ACTION_START, item)
        try {
            // Asks from the byte after what is already on disk; a missing file has length 0 and is
            // asked for whole.
            val request = Request.Builder().url(params.file.httpUrl()).header("Range", "bytes=${target.length()}-").build()
            OkHttpClientFactory.commonOkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
                // a camera that ignores the range sends the whole file again
                val append = response.code() == 206
                // Example: 3 MB on disk and a 206 answer of 7 MB give a total of 10 MB and a
                // starting progress of 0.3; a 200 answer rewrites the file from its start.
                val total = (if (append) target.length() else 0) + response.body()!!.contentLength()
                FileOutputStream(target, append).use { out ->
                    val input = response.body()!!.byteStream()
                    val buffer = ByteArray(64 * 1024)
                    var done = if (append) target.length() else 0
                    var percent = -1
                    // Leaves at the end of the stream or once pause or delete has changed the
                    // status.
                    while (item.downloadStatus == DownloadStatus.Downloading) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        done += read
                        item.progressPre = if (total > 0) done.toDouble() / total else 0.0
                        // told once per whole percent, not for every read
                        val now = (item.progressPre * 100).toInt()
                        if (now == percent) continue
                        percent = now
                        send(FileDownloadEventReceiver.ACTION_DOWNLOADING, item)
                    }
                }
            }
            // A stopped transfer neither moves its file nor reports anything more.
            if (item.downloadStatus != DownloadStatus.Downloading) return
            // A failed move is reported as a download failure, and the file stays in the download
            // folder.
            if (!target.renameTo(java.io.File(FileHelper.albumDir(context, params.storeType), params.simpleFileName))) {
                throw IllegalStateException("cannot move ${target.name} into the album")
            }
            item.progressPre = 1.0
            item.downloadStatus = DownloadStatus.DownloadFinish
            send(FileDownloadEventReceiver.ACTION_FINISH, item)
        } catch (e: Exception) {
            Logger.e(TAG, "download ${params.simpleFileName}: ${e.message}")
            // Errors of a stopped transfer are only logged, so a pause or delete never shows as a
            // failure.
            if (item.downloadStatus != DownloadStatus.Downloading) return
            item.failureMessage = e.message
            item.downloadStatus = DownloadStatus.DownloadFailure
            send(FileDownloadEventReceiver.ACTION_FAILURE, item, e.message)
        }
    }

    private fun send(action: String, item: DownloadItem, failureMessage: String? = null) {
        // setPackage keeps the broadcast inside this app; every broadcast carries path and
        // progress, and failures also carry the message.
        context.sendBroadcast(
            Intent(action).setPackage(context.packageName)
                .putExtra(FileDownloadEventReceiver.EXTRA_FILEPATH, item.downloadParams.filepath)
                .putExtra(FileDownloadEventReceiver.EXTRA_PROGRESS, item.progressPre)
                .putExtra(FileDownloadEventReceiver.EXTRA_FAILURE, failureMessage)
        )
    }

    companion object {
        private const val TAG = "FileDownloader"
        private var instance: FileDownloader? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context) = instance ?: FileDownloader(context).also { instance = it }
    }
}
