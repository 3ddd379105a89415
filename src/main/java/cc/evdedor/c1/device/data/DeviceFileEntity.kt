package cc.evdedor.c1.device.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A camera file the phone keeps or downloads: a screenshot or photo (fileHttpUrl, downloadPath,
 * filename, typeNameForDeviceFileApi) or a download task (source, thumbnail, relativePath,
 * typeOfMedia, startTime/endTime for a video, downloadId).
 */
@Entity(tableName = "device_file")
class DeviceFileEntity(
    @PrimaryKey var id: Long = 0,
    var fileId: String = "",
    var createTime: Long = 0,
    var typeNameForDeviceFileApi: String = "",
    var fileHttpUrl: String = "",
    var fileRtspUrl: String = "",
    var fileSize: Long = 0,
    var downloadPath: String = "",
    var filename: String = "",
    var typeOfMedia: String = "",
    var source: String = "",
    var thumbnail: String = "",
    var size: Long = 0,
    var dateCreated: Long = 0,
    var relativePath: String = "",
    var startTime: Long = 0,
    var endTime: Long = 0,
    var downloadId: Long = 0
)
