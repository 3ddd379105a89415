package cc.evdedor.c2.business.file

import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c2.BaseView

/**
 * A screen showing a C2 camera.
 */
interface DeviceView : BaseView {
    fun showDeviceInfo(device: DeviceEntity?)

    fun showFullScreen()
}
