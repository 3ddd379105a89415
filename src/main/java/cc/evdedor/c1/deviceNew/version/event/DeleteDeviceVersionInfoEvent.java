package cc.evdedor.c1.deviceNew.version.event;

import java.io.Serializable;

/**
 * The device was removed, and with it what is known of its firmware.
 */
public class DeleteDeviceVersionInfoEvent implements Serializable {
    public final String deviceId;

    public DeleteDeviceVersionInfoEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
