/*
 * Describes one media file on the device and derives its display strings. sizeString is fixed at
 * construction, while folder and dateCreatedString are recomputed on each read; folder looks the
 * relative path up in a table of path fragments.
 */
package cc.evdedor.c1.device.data

import cc.evdedor.c1.album.ItemData
import cc.evdedor.c1.device.album.Adapter
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

open class DeviceFile(
            val url: String, val thumbnail: String,
            val size: Long,
            val dateCreated: Long, val relativePath: String
) : Serializable, ItemData, Adapter.Data{
    var absolutePath: String? = null

    val sizeString: String

    init {
        // Sizes truncate: 5,500,000 bytes gives "5 M", while exactly 1,048,576 is not greater and
        // gives "1024 k".
        sizeString = if (size > 1024 * 1024)
            "${size / 1024 / 1024} M"
        else
            "${size / 1024} k"
    }

    val folder: String
        get() {
            // The first key found inside the path wins, and HashMap order is unspecified; a path
            // containing no key throws.
            for (key in FILE_NAMES.keys) {
                if (relativePath.contains(key)) {
                    return FILE_NAMES[key]!!
                }
            }
            throw RuntimeException("Unrecognized Path: $relativePath")
        }

    val dateCreatedString: String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(Date(dateCreated))

    companion object {
        private val FILE_NAMES = HashMap<String, String>().apply{
            put("self_vp", "主动抓拍")
            put("ScreenShot", "主动抓拍")
            put("auto_video/general_record", "自动录像")
            put("auto_video/parking_record", "停车监控")
            put("adas_video/ecw", "紧急碰撞")
            put("adas_video/hdw", "紧急减速")
            put("adas_video/hcw", "紧急转弯")
            put("adas_video/haw", "紧急加速")
            put("adas_video/sag", "前车起停")
            put("adas_video/pcw", "行人防碰")
            put("adas_video/ldw", "车道偏离")
            put("adas_video/fcw", "前车防碰")
        }
    }
}
