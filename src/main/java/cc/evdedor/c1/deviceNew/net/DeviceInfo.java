package cc.evdedor.c1.deviceNew.net;

/**
 * What a C1 camera says of itself.
 */
public class DeviceInfo {
    public String deviceID;
    public String deviceModel;
    public String version;
    public String publicKey;
    public String ssid;
}
