/*
 * Builds the download list screen's rows from the shared downloader's items for the current
 * camera. It also turns the screen's pause, resume and delete taps into downloader calls. Every
 * read goes through items(), which filters the downloader's list by device id afresh, so no copy
 * is kept here.
 */
package cc.evdedor.c2.business.file

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import cc.evdedor.c1.R
import cc.evdedor.c2.DeviceManager
import cc.evdedor.c2.business.file.download.FileDownloader

/**
 * The connected camera's downloads: unfinished ones first, then the finished.
 */
class DownloadListViewModel(application: Application) : AndroidViewModel(application) {
    private val fileDownloader = FileDownloader.getInstance(application)

    /**
     * Read on each use, so a change of camera changes what every method below sees; null when no
     * camera is current.
     */
    private val deviceId get() = DeviceManager.getInstance().currentDevice?.deviceID

    /**
     * With no current camera this is empty, so the list has no rows, the counts are 0 and the
     * status is Pause.
     */
    private fun items() = deviceId?.let { fileDownloader.getDownloadItems(it) } ?: emptyList()

    fun getDownloadList(context: Context): List<IDownloadItemType> {
        // Example: two running items and one finished give a downloading header, the two items, a
        // downloaded header and the finished item; a header is left out when its group is empty.
        val (finished, unfinished) = items().partition { it.downloadStatus == DownloadStatus.DownloadFinish }
        val list = mutableListOf<IDownloadItemType>()
        if (unfinished.isNotEmpty()) list.add(DownloadItemTitle(R.string.downloading))
        unfinished.forEach { list.add(DownloadItemContent(it)) }
        if (finished.isNotEmpty()) list.add(DownloadItemTitle(R.string.downloaded))
        finished.forEach { list.add(DownloadItemContent(it)) }
        return list
    }

    fun deleteContent(content: DownloadItemContent) = fileDownloader.delete(content.downloadItem)

    /**
     * Pauses a download that runs or waits, resumes one that is paused or failed.
     */
    fun alterContentDownloadStatus(content: DownloadItemContent) {
        val item = content.downloadItem
        // A finished item also lands in resume, which leaves it untouched.
        if (item.downloadStatus == DownloadStatus.Downloading || item.downloadStatus == DownloadStatus.Waiting) fileDownloader.pause(item)
        else fileDownloader.resume(item)
    }

    /**
     * Pauses every download while one runs (1), else resumes them all (2).
     */
    fun alterAllDownloadStatus(): Int {
        val items = items()
        // pause changes only waiting or running items and resume only paused or failed ones, so
        // calling either on every item leaves the rest as they are.
        return if (getDownloadStatus() == DownloadStatus.Downloading) {
            items.forEach { fileDownloader.pause(it) }
            1
        } else {
            items.forEach { fileDownloader.resume(it) }
            2
        }
    }

    fun getDownloadFinishCount() = deviceId?.let { fileDownloader.getDownloadFinishCount(it) } ?: 0

    fun getDownloadTotalCount() = deviceId?.let { fileDownloader.getDownloadTotalCount(it) } ?: 0

    /**
     * Downloading while any download runs or waits its turn.
     */
    fun getDownloadStatus() =
        if (items().any { it.downloadStatus == DownloadStatus.Downloading || it.downloadStatus == DownloadStatus.Waiting }) DownloadStatus.Downloading
        else DownloadStatus.Pause
}
