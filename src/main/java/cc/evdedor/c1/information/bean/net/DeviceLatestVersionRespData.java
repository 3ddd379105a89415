package cc.evdedor.c1.information.bean.net;

/**
 * The newest camera firmware package.
 */
public class DeviceLatestVersionRespData {
    public String version;
    public String url;
    public String description;
}
