/*
 * Plain holder for a camera's ID, firmware version and SD card status.
 */
package cc.evdedor.c1.device.data;

public class DeviceBaseInfo {
    public String deviceID;
    public String version;
    public String sdcardStatus;
}
