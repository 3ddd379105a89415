package cc.evdedor.c1.device.data;

/**
 * The newest upgrade log the cloud holds for a camera.
 */
public class DeviceLogFromWeb {
    public String deviceId;
    public long time;
    public String toVersion;
}
