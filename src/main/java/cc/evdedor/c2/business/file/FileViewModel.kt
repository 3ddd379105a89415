/*
 * Loads file listings from the current device through FileRepository, groups them by date into
 * title and content rows, and posts each result to LiveData for the UI. It also builds a flat
 * playback list, queues downloads through FileDownloader and deletes files on the device. Pages
 * build up in requestedFiles, which is cleared when a request starts from 0 and whenever the
 * playback list is loaded. hasMoreFiles records whether another page is worth asking for. Listing
 * work runs on Dispatchers.IO between loading() and unloading().
 */
package cc.evdedor.c2.business.file

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c2.BaseViewModel
import cc.evdedor.c2.DeviceManager
import cc.evdedor.c2.business.file.download.FileDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import java.util.concurrent.CopyOnWriteArrayList

class FileViewModel(application: Application) : BaseViewModel(application) {

    private val repository by lazy { FileRepository() }

    private val fileDownloader by lazy { FileDownloader.getInstance(application) }

    val getFileTypeListLiveData by lazy { MutableLiveData<FileTypeResult>() }

    val deleteFileLiveData by lazy { MutableLiveData<FileContent>() }

    val playbackMediasLiveData by lazy { MutableLiveData<Int>() }

    /**
     * Filled only by getPlaybackMedias and cleared at the start of each call; its size is what
     * playbackMediasLiveData reports.
     */
    val requestedPlaybackMedias by lazy { mutableListOf<File>() }

    /**
     * Written from IO coroutines and from deleteFile on the main dispatcher; copy-on-write lets
     * forEach in classifyByTime walk a snapshot while the list changes.
     */
    private val requestedFiles by lazy { CopyOnWriteArrayList<File>() }

    /**
     * Set back to true on a first page; cleared when a page comes back short or the response body
     * is null.
     */
    private var hasMoreFiles: Boolean = true

    fun requestedFilesCount() = requestedFiles.size

    fun hasMoreFiles() = hasMoreFiles

    fun getFilesClassifyByTime(
        action: String,
        property: String,
        format: String,
        count: Int,
        from: Int,
        backward: Boolean,
        type: FileTypeAdapter.Type
    ) {

        // A from of 0 starts a new listing, so earlier pages are dropped; later pages add to them,
        // and each post regroups every file gathered so far, not just the new page.
        if (from == 0) {
            requestedFiles.clear()
            hasMoreFiles = true
        }

        viewModelScope.launch(Dispatchers.IO) {
            loading()
            try {
                val response =
                    repository.getFiles(action, property, format, count, from, backward)
                // Passing a store type makes classifyByTime mark rows whose files are already
                // downloaded.
                val fileTypeList = classifyByTime(response, count, FileHelper.getStoreType(type))
                Logger.d(TAG, "fileTypeList : $fileTypeList")
                getFileTypeListLiveData.postValue(FileTypeResult.success(fileTypeList))
            } catch (e: Exception) {
                Logger.e(TAG, "getFilesClassifyByTime e : ${e.message}")
                getFileTypeListLiveData.postValue(FileTypeResult.error(e))
            }
            unloading()
        }
    }

    fun getPlaybackMedias(currentCamera: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            loading()
            try {
                requestedFiles.clear()
                requestedPlaybackMedias.clear()
                Log.i(TAG, "getPlaybackMedias: requestedPlaybackMedias.size1: ${requestedPlaybackMedias.size}")
                // Camera 0 lists "dir"; any other value lists "reardir". Both lists ask for up to
                // 120 files from offset 0.
                val action = if (currentCamera == 0) "dir" else "reardir"
                val response = repository.getFiles(action, "DCIM", "all", 120, 0, true)
                // A null store type skips the download-status check for playback rows.
                val fileTypeList = classifyByTime(response, 120, null)
                if (ContainerUtil.isEmpty(fileTypeList)) {
                    playbackMediasLiveData.postValue(0)
                } else {
                    val files: MutableList<File> = mutableListOf()
                    fileTypeList?.forEach {
                        if (it is FileContent) {
                            val file = it.file
                            // Removes the last three characters of the time in place, for example
                            // "10:20:30" becomes "10:20"; a null time stays null. The same File
                            // object is also held in requestedFiles, so it changes there too.
                            file.time = file.time?.dropLast(3)
                            files.add(file)
                        }
                    }
                    // Reverses the order that the date grouping produced.
                    files.reverse()
                    Log.i(TAG, "getPlaybackMedias: files.size: ${files.size}")
                    requestedPlaybackMedias.addAll(files)
                    playbackMediasLiveData.postValue(files.size)
                }
                Log.i(TAG, "getPlaybackMedias: requestedPlaybackMedias.size2: ${requestedPlaybackMedias.size}")
            } catch (e: Exception) {
                Logger.e(TAG, "getPlaybackMedias e : ${e.message}")
                // A failure posts 0, the same value as an empty listing.
                playbackMediasLiveData.postValue(0)
            } finally {
                unloading()
            }
        }
    }

    /**
     * Returns null when the HTTP call failed, leaving hasMoreFiles as it was, when the body is
     * null, or when nothing has been gathered. Otherwise it returns each date's FileTitle followed
     * by that date's FileContent rows. For example, asking for 20 files and getting 15 clears
     * hasMoreFiles.
     */
    private fun classifyByTime(
        response: Response<FileWrapper>,
        requestedCount: Int,
        storeType: FileDownloader.StoreType?
    ): List<IFileType>? {

        if (!response.isSuccessful) {
            return null
        }

        val fileWrapper = response.body()
        if (fileWrapper == null) {
            hasMoreFiles = false
            return null
        }

        val files = fileWrapper.files

        if (ContainerUtil.isEmpty(files) || files.size < requestedCount) {
            hasMoreFiles = false
        }

        requestedFiles.addAll(files)

        if (ContainerUtil.isEmpty(requestedFiles)) {
            return null
        }

        // mutableMapOf keeps insertion order, so date groups appear in the order each date is
        // first met in requestedFiles, and files keep their order inside a group.
        val datetimeFiles = mutableMapOf<String, MutableList<File>>()

        requestedFiles.forEach {
            val key: String = getDate(it.time)
            if (datetimeFiles.containsKey(key)) {
                datetimeFiles[key]?.add(it)
            } else {
                val value = arrayListOf(it)
                datetimeFiles[key] = value
            }
        }

        if (ContainerUtil.isEmpty(datetimeFiles)) {
            return null
        }

        val list = arrayListOf<IFileType>()
        for ((date, files) in datetimeFiles) {
            // Dashes become slashes in the heading, so "a-b-c" is shown as "a/b/c".
            list.add(FileTitle(date.replace("-", "/")))
            files.forEach {
                val fileContent = FileContent(it)
                if (storeType != null) {
                    initDownloadStatus(fileContent, storeType)
                }
                list.add(fileContent)
            }
        }

        return list
    }

    /**
     * The key is the text before the first space; a time with no space is used whole, and a null
     * time falls into the "unknown" group.
     */
    private fun getDate(datetime: String?): String {
        var date = "unknown"
        if (datetime == null) {
            return "unknown"
        }

        try {
            date = datetime.split(" ")[0]
        } catch (e: Exception) {

        }

        return date
    }

    /**
     * Marks a row as fully downloaded (progress 1.0) when FileHelper reports it finished. Errors
     * are only logged and leave the row's existing status.
     */
    private fun initDownloadStatus(
        fileContent: FileContent,
        storeType: FileDownloader.StoreType
    ) {
        try {
            if (FileHelper.isDownloadFinish(fileContent.file, storeType)) {
                fileContent.progressPre = 1.0
                fileContent.downloadStatus = DownloadStatus.DownloadFinish
            }
        } catch (e: Exception) {
            Logger.e(TAG, "initDownloadStatus e : ${e.message}")
        }
    }

    fun downloadFileContents(
        fileContents: List<FileContent>,
        storeType: FileDownloader.StoreType,
        type: FileTypeAdapter.Type
    ) {
        fileContents.forEach {
            enqueueFile(it.file, storeType, type)
        }
    }

    /**
     * Quietly skips the file when its name, the current device ID, the download directory or the
     * simple file name is empty; those checks are what make the non-null assertions below hold.
     */
    private fun enqueueFile(file: File, storeType: FileDownloader.StoreType, type: FileTypeAdapter.Type) {
        if (TextUtils.isEmpty(file.name)) {
            return
        }

        val device = DeviceManager.getInstance().getCurrentDevice()
        val deviceID = device?.deviceID
        Logger.d(TAG, "device : $deviceID")

        val dir = FileHelper.downloadDir(getApplication())
        val downloadDir = dir?.absolutePath

        val filename = file.name
        val simpleFileName = FileUtil.getSimpleFileName(filename)

        if (!TextUtils.isEmpty(deviceID) && !TextUtils.isEmpty(downloadDir) && !TextUtils.isEmpty(simpleFileName)) {
            val downloadParams = FileDownloader.DownloadParams(
                deviceID!!,
                file,
                downloadDir!!,
                simpleFileName!!,
                storeType,
                type
            )
            fileDownloader.enqueue(downloadParams)
        }
    }

    /**
     * Runs on viewModelScope's default main dispatcher and deletes files one after another. Each
     * success is posted separately, and failures are only logged.
     */
    fun deleteFileContents(fileContents: List<FileContent>) {
        Logger.d(TAG, "deleteFileContents : ${fileContents.size}")
        viewModelScope.launch {
            fileContents.forEach {
                deleteFile(it)
            }
        }
    }

    private suspend fun deleteFile(fileContent: FileContent) {
        try {
            val response = repository.deleteFile(fileContent.file)
            if (response.isSuccessful) {
                // Removed from the gathered files so the next regroup on a later page does not
                // show it again.
                requestedFiles.remove(fileContent.file)
                // Setting value directly needs the main thread, which this coroutine's dispatcher
                // provides.
                deleteFileLiveData.value = fileContent
            }
        } catch (e: Exception) {
            Logger.e(TAG, "deleteFile e : ${e.message}")
        }
    }

    /**
     * Returns 0 when there is no current device or its ID is empty.
     */
    fun getDownloadFinishCount(): Int {
        val device = DeviceManager.getInstance().getCurrentDevice()
        val deviceID = device?.deviceID
        if (TextUtils.isEmpty(deviceID)) {
            return 0
        }
        return fileDownloader.getDownloadFinishCount(deviceID!!)
    }

    /**
     * Counts queued downloads for the current device, with the same 0 fallback.
     */
    fun getDownloadTotalCount(): Int {
        val device = DeviceManager.getInstance().getCurrentDevice()
        val deviceID = device?.deviceID
        if (TextUtils.isEmpty(deviceID)) {
            return 0
        }
        return fileDownloader.getDownloadTotalCount(deviceID!!)
    }

    companion object {
        private const val TAG = "FileViewModel"
    }
}
