package cc.evdedor.c1.deviceNew.version.event;

import java.io.Serializable;

import cc.evdedor.c1.setting.bean.DeviceUpdate;

/**
 * One device runs older firmware than the newest.
 */
public class FoundOneDeviceNewVersionEvent implements Serializable {
    public final DeviceUpdate deviceUpdate;

    public FoundOneDeviceNewVersionEvent(DeviceUpdate deviceUpdate) {
        this.deviceUpdate = deviceUpdate;
    }
}
