package cc.evdedor.c2.business.file

import cc.evdedor.c2.business.setting.SettingApi
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The files on the C2 camera's card.
 */
class FileRepository {
    /**
     * action "dir" lists the front camera's files, "reardir" the rear's; backward gives the newest
     * first.
     */
    suspend fun getFiles(action: String, property: String, format: String, count: Int, from: Int, backward: Boolean): Response<FileWrapper> =
        SettingApi.api.files(action, property, format, count, from, backward)

    suspend fun deleteFile(file: File): Response<ResponseBody> =
        SettingApi.api.config(mapOf("action" to "del", "property" to file.name!!))
}
