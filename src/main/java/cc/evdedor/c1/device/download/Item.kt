/*
 * Pairs a device file with its mutable download status, sizes and id.
 */
package cc.evdedor.c1.device.download

import cc.evdedor.c1.device.data.DeviceFile

class Item(
    val value: DeviceFile,
    var status: Int,
    var totalSize: Long,
    var downloadSize: Long,
    var downloadId: Long
) {

}
