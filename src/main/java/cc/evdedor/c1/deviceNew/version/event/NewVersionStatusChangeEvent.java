package cc.evdedor.c1.deviceNew.version.event;

import java.io.Serializable;

/**
 * The download or upload of a device's new firmware moved on; status as in DeviceUpdate.
 */
public class NewVersionStatusChangeEvent implements Serializable {
    public final String deviceId;
    public final int status;
    public final double progressPre;

    public NewVersionStatusChangeEvent(String deviceId, int status, double progressPre) {
        this.deviceId = deviceId;
        this.status = status;
        this.progressPre = progressPre;
    }
}
