package cc.evdedor.c2.business.file

import cc.evdedor.c2.business.file.download.FileDownloader

/**
 * The C2 download list screen.
 */
interface DownloadListView {
    fun showDeleteUi(content: DownloadItemContent)

    fun showBottomStatus()
}

/**
 * A row of the download list: a header (0) or a download (1).
 */
interface IDownloadItemType {
    val itemType: Int
}

class DownloadItemTitle(val titleId: Int) : IDownloadItemType {
    override val itemType = 0
}

class DownloadItemContent(val downloadItem: FileDownloader.DownloadItem) : IDownloadItemType {
    override val itemType = 1
}
