package cc.evdedor.c2.business.file

import cc.evdedor.c2.business.setting.SettingApi

/**
 * A file on the C2 camera's card: its path there ("SD/Normal/F/FILE20221218-101500F.MP4"), when it
 * was made ("yyyy-MM-dd HH:mm:ss") and its size.
 */
data class File(var name: String? = null, var time: String? = null, var size: Long = 0) {
    /**
     * Where the camera sends the file.
     */
    fun httpUrl() = "http://${SettingApi.host}/$name"
}

/**
 * One page of the camera's file list.
 */
class FileWrapper(val files: List<File> = emptyList())
