package cc.evdedor.c1.deviceNew.version.event;

import java.io.Serializable;

/**
 * One device already runs the newest firmware.
 */
public class FoundDeviceIsLatestVersionEvent implements Serializable {
    public final String deviceId;

    public FoundDeviceIsLatestVersionEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
