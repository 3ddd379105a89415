/*
 * Serializable event for IDeviceEventListener.onDeviceConnectedEvent, holding a final reference to
 * a DeviceEntity.
 */
package cc.evdedor.c1.deviceNew.common.event;

import java.io.Serializable;

import cc.evdedor.c1.device.data.DeviceEntity;

public class DeviceConnectedEvent implements Serializable {
    public final DeviceEntity deviceEntity;

    public DeviceConnectedEvent(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }
}
