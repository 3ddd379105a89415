package cc.evdedor.c1.deviceNew.display;

import cc.evdedor.c1.device.data.DeviceEntity;

/**
 * A row of the device list: the device, whether it is checked, whether its web socket is open.
 */
public class DeviceDisplay {
    public final DeviceEntity deviceEntity;
    public boolean isSelected;
    public boolean webSocketConnected;

    public DeviceDisplay(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }
}
