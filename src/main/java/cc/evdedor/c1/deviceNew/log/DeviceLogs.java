package cc.evdedor.c1.deviceNew.log;

import java.util.List;

import cc.evdedor.c1.device.data.UpgradeLog;

/**
 * A camera's upgrade logs, as kept on the phone and sent to the cloud.
 */
public class DeviceLogs {
    public String deviceId;
    public List<UpgradeLog> logs;
}
