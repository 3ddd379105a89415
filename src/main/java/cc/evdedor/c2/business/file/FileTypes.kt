package cc.evdedor.c2.business.file

/**
 * A row of the camera's file list: a date or a file.
 */
interface IFileType

class FileTitle(val title: String) : IFileType

class FileContent(val file: File) : IFileType {
    var progressPre: Double = 0.0
    var downloadStatus: DownloadStatus = DownloadStatus.None
    var selected = false
}

enum class DownloadStatus {
    None, Waiting, Downloading, Pause, DownloadFinish, DownloadFailure
}

/**
 * The camera's file list grouped by date, or why it could not be read.
 */
class FileTypeResult private constructor(val list: List<IFileType>?, val error: Exception?) {
    companion object {
        fun success(list: List<IFileType>?) = FileTypeResult(list, null)

        fun error(e: Exception) = FileTypeResult(null, e)
    }
}
