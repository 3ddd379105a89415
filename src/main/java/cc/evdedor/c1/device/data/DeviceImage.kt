/*
 * Image form of DeviceFile with a mutable download progress and a view state, starting at 0 and
 * STOP.
 */
package cc.evdedor.c1.device.data

import cc.evdedor.c1.ui.ProgressControllerView

class DeviceImage(url: String, thumbnail: String,
                  size: Long,
                  dateCreated: Long, relativePath: String
): DeviceFile(url, thumbnail, size, dateCreated, relativePath) {
    var progress: Int = 0
    var state: ProgressControllerView.State = ProgressControllerView.State.STOP
}
