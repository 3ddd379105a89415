/*
 * Video form of DeviceFile that adds start and end times, plus a mutable progress and view state.
 */
package cc.evdedor.c1.device.data

import cc.evdedor.c1.ui.ProgressControllerView

class DeviceVideo(url: String, thumbnail: String,
                  size: Long, dateCreated: Long, relativePath: String,
                  val startTime: Long, val endTime: Long
) : DeviceFile(url, thumbnail, size, dateCreated, relativePath) {
    var progress: Int = 0
    var state: ProgressControllerView.State = ProgressControllerView.State.STOP
    val duration = endTime - startTime
    /**
     * Duration is shown as minutes and seconds, so 125 gives "02:05".
     */
    val durationString = String.format("%02d:%02d", (duration/60), (duration%60))
    val rtsp = "rtsp://192.168.42.1/tmp/SD0/$relativePath"
}
